// Stand-in for the navigation SDK's navigation kind (com.fenrano.api.nav.DNavType).
package com.fenrano.api.nav

enum class DNavType { TYPE_ORDER_NAV, TYPE_NORMAL_NAV }
