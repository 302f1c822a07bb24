// Stand-in for androidx.databinding:databinding-adapters (not served by the registry): the base
// adapters' mapper, which depends on no other mapper.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
