package com.fenrano.api

typealias LoadMoreView = com.chad.library.adapter.base.loadmore.LoadMoreView
