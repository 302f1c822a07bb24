/*
 * Declares an empty final class: no fields or methods, and no subclasses.
 */
package com.quadarix.bobblesdk.content_core.model.commondata;

public final class CommonDataHolder {
}
