/*
 * IllegalStateException with a fixed message for an Int-typed category id.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model

class CategoryIdExceptionInteger :
    IllegalStateException("Int Expected in Category Id")
