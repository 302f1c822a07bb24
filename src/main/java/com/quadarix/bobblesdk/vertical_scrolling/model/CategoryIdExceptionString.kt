/*
 * IllegalStateException with a fixed message for a String-typed category id.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model

class CategoryIdExceptionString :
    IllegalStateException("String Expected in Category Id")
