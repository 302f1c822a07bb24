/*
 * Extends the data binding mapper and, in collectDependencies, reports a single dependency: the
 * base adapters mapper from the data binding library.
 */
package com.quadarix.bobblesdk.content_suggestion;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray emptySparseArray = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies(){
    // Capacity 1 matches the one mapper added, and a new list is built on every call.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
