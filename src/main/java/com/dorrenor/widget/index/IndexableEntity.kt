/*
 * IndexableEntity is only a second name for IndexModel.
 */
package com.dorrenor.widget.index

typealias IndexableEntity = IndexModel
