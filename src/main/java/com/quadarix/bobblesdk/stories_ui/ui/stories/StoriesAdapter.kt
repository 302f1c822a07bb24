/*
 * Shows saved stories as image or video rows, choosing the layout from each story's type string.
 * Image rows load the story uri with Glide. Video rows show a Glide thumbnail and, only when the
 * row's layout position equals SavedStoriesFragment.selectedPosition, build a muted ExoPlayer that
 * plays once, hides the thumbnail when ready and calls onVideoComplete at the end. Each video
 * holder keeps one current player, which is released before replacement, on click and on
 * recycling. DiffUtil matches stories by uri and decides rebinding by equality.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.stories_ui.databinding.ItemStoryImageBinding
import com.quadarix.bobblesdk.stories_ui.databinding.ItemStoryVideoBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.SavedStory
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment

class StoriesAdapter(
    val onClick: (SavedStory) -> Unit,
    val onVideoComplete: () -> Unit,
) : ListAdapter<SavedStory, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun getItemViewType(position: Int): Int {
        // Any type other than IMAGE_TYPE, including VIDEO_TYPE or an unknown string, gets the
        // video layout.
        return if (getItem(position).type == IMAGE_TYPE) TYPE_IMAGE else TYPE_VIDEO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.bind(getItem(position))
        } else if (holder is VideoViewHolder) {
            holder.bind(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_IMAGE) {
            ImageViewHolder(
                ItemStoryImageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            VideoViewHolder(
                ItemStoryVideoBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Stops the recycled row's player so it does not keep playing after its view has been handed
     * to another position.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoViewHolder) {
            holder.releasePlayer()
        }
    }

    inner class ImageViewHolder(
        private val binding: ItemStoryImageBinding,
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(story: SavedStory) {
            Glide.with(itemView.context)
                .load(story.uri)
                .into(binding.image)
            binding.root.setOnClickListener {
                onClick(story)
            }
        }
    }

    inner class VideoViewHolder(
        val binding: ItemStoryVideoBinding,
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Built eagerly so releasePlayer and the click listener always have a player, even for
         * rows that never reach the selected position.
         */
        private var player: ExoPlayer =
            ExoPlayer.Builder(binding.root.context).build()

        fun bind(story: SavedStory) {
            // Reset on every bind because a reused holder may have hidden the thumbnail when its
            // earlier video became ready.
            binding.thumbnail.visibility = View.VISIBLE
            Glide.with(itemView.context)
                .load(story.uri)
                .into(binding.thumbnail)
            // Only the item at the auto-play position starts video playback
            if (layoutPosition == SavedStoriesFragment.selectedPosition) {
                val exoPlayer = binding.contentView
                // The current player is stopped and released before it is replaced. The click and
                // recycle paths stop and release whichever player is current.
                releasePlayer()
                player = preparePlayer(exoPlayer, story.uri)
                player.prepare()
                player.play()
                // REPEAT_MODE_OFF means STATE_ENDED is reached once per play-through, so
                // onVideoComplete fires once unless bind runs again.
                player.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        if (playbackState == Player.STATE_READY) {
                            binding.thumbnail.visibility = View.GONE
                        }
                        if (playbackState == Player.STATE_ENDED) {
                            player.stop()
                            player.release()
                            onVideoComplete.invoke()
                        }
                    }
                })
            }
            binding.root.setOnClickListener {
                player.stop()
                player.release()
                onClick(story)
            }
        }

        /**
         * Creates a fresh player bound to the view, muted and set to play when ready; the play
         * calls here take effect once bind calls prepare on the returned player.
         */
        fun preparePlayer(exoPlayerView: StyledPlayerView, url: Uri): ExoPlayer {
            val exoPlayer = ExoPlayer.Builder(exoPlayerView.context).build()
            exoPlayerView.player = exoPlayer
            val mediaItem = MediaItem.fromUri(url)
            exoPlayer.playWhenReady = true
            exoPlayer.volume = 0f
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
            exoPlayerView.player?.play()
            exoPlayer.play()
            return exoPlayer
        }

        /**
         * Only stops and releases; no new player is made, so the holder stays on a released player
         * until the next bind at the selected position.
         */
        fun releasePlayer(){
            player?.stop()
            player?.release()
        }
    }

    companion object {
        /**
         * TYPE_IMAGE and TYPE_VIDEO are RecyclerView view type ids, while IMAGE_TYPE and
         * VIDEO_TYPE are the string values of SavedStory.type.
         */
        private val TYPE_IMAGE = 0
        private val TYPE_VIDEO = 1
        val IMAGE_TYPE = "image"
        val VIDEO_TYPE = "video"

        /**
         * A story whose uri is unchanged but whose other fields differ is rebound in place rather
         * than removed and reinserted.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SavedStory>() {
            override fun areContentsTheSame(oldItem: SavedStory, newItem: SavedStory): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: SavedStory, newItem: SavedStory): Boolean {
                return oldItem.uri == newItem.uri
            }
        }


    }
}
