/*
 * Renders injected banner items in the content list. A MintBanner item gets a full-width span, a
 * view holder inflated from the banner layout, and a view type taken from its own type field. On
 * bind, only TYPE_HEAD banners receive the configured head-creation and deep-link callbacks; all
 * others get callbacks that do nothing.
 */
package app.banner2

import android.view.ViewGroup
import app.ui.binding2.BannerHeadBinding
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter

class HeadInjectorAdapter(private val config: MintAddOnInjector.Config) :
    ItemInjectorAdapter {
    /**
     * Callback that does nothing, handed to banners of any type other than TYPE_HEAD.
     */
    private val onHeadCreate = { _: String -> }
    override fun isItemSpanFull(item: Any): Boolean {
      return when (item) {
        is MintBanner -> true
        else -> false
      }
    }

    override fun onCreateViewHolder(
        viewType: Int,
        parent: ViewGroup,
        attachToParent: Boolean
    ): BindingViewHolder<*> {
      return MintBannerViewHolder(
          BannerHeadBinding.inflate(parent.layoutInflater, parent, attachToParent)
      )
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<*>,
        position: Int,
        item: Any,
        payload: List<Any>
    ) {
      val listeners =
          when (getItemViewType(item)) {
            TYPE_HEAD -> Pair(config.headCreateListener, config.deepLinkHandler)
            else -> Pair(onHeadCreate, onHeadCreate)
          }
      val (headCreateListener, deepLinkHandler) = listeners
      when (holder) {
        is MintBannerViewHolder -> {
          // A holder paired with a non-banner item is left unbound.
          if (item !is MintBanner) return
          holder.bind(item, headCreateListener, deepLinkHandler)
        }
      }
    }

    /**
     * Throws for any item that is not a MintBanner, so this adapter must only receive banners.
     */
    override fun getItemViewType(item: Any): Int {
      return when (item) {
        is MintBanner -> item.type
        else -> throw IllegalArgumentException("Unknown item")
      }
    }

    companion object {
      const val TYPE_HEAD = 1
    }

  }
