/*
 * Renders one book as a card in a Groupie list: bind loads the cover, sets the Lite and Premium
 * badges from the saved subscription status, fills a single-line tag row, logs an impression and
 * wires the favorite and card clicks. Clicks hand the real work to the two constructor callbacks;
 * the item itself only swaps the heart icon and logs analytics, each time only when the ids pass
 * UlidValidator.normalizeId.
 */
package app.ui.items

import analytics.TagBookEvents
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import app.content.Book
import app.databinding.ImageCardBinding
import app.util.UlidValidator
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.squareup.picasso.Picasso
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_list_by_tag.TagListAdapter
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks

/**
 * The item id is book.id's hash code widened to Long, so rebuilding the list for the same book
 * yields the same id.
 */
class BookItem(
    private val book: Book,
    private val favorite: Boolean,
    private val navigateToBookDetail: (bookId: String, isGeneratedBook: Boolean, isQuestionBook: Boolean) -> Unit,
    private val favoriteClickListener: (bookId: String, newValue: Boolean) -> Unit
) : BindableItem<ImageCardBinding>(book.id.hashCode().toLong()) {

    /**
     * お気に入り状態の切り替え。
     */
    private fun onFavoriteClick(viewBinding: ImageCardBinding, view: View) {
        // HapticFeedbackConstants.CONFIRM exists only from API 30, so older devices skip the
        // haptic and go straight to toggling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        }

        // favorite is fixed for this instance, so every click on it sends the same newValue; only
        // a new item with the updated flag reverses it.
        val newValue = !favorite
        favoriteClickListener(book.id, newValue)

        // Shows the icon for newValue until the item is rebound.
        viewBinding.actionButton.setImageResource(if (newValue) R.drawable.ic_favorite_filled else R.drawable.ic_favorite_outline)

        // The listener has already run, so an id that fails normalization drops only the analytics
        // event, not the favorite change.
        val bookId = UlidValidator.normalizeId(book.id)
        if (bookId != null) {
            if (!favorite) {
                TagBookEvents.logAddToFavorite(bookId)
            } else {
                TagBookEvents.logDeleteFromFavorite(bookId)
            }
        }
    }

    /**
     * クリック時に参考書詳細画面を開く。
     */
    private fun onItemClick(tagId: String?, tagName: String?, position: Int, view: View) {
        // Both flags are type checks on the book, telling navigation whether it is a GeneratedBook
        // and whether it is a QuestionBook.
        navigateToBookDetail(book.id, book is Book.GeneratedBook, book is Book.QuestionBook)

        // A missing tag id becomes an empty string first; the click is logged only when both ids
        // normalize to non-null.
        val safeTagId = UlidValidator.normalizeId(tagId.orEmpty())
        val bookId = UlidValidator.normalizeId(book.id)
        if (safeTagId != null && bookId != null) {
            TagBookEvents.logBookClick(safeTagId, tagName.orEmpty(), bookId, book.name, position)
        }
    }

    override fun bind(viewBinding: ImageCardBinding, position: Int) {

        // Only the first tag feeds the click and impression analytics; a book with no tags leaves
        // both values null.
        val firstTag = book.tags.firstOrNull()
        val tagId = firstTag?.id
        val tagName = firstTag?.name

        // A blank URL falls back to a bundled drawable written as an android.resource URI, so
        // Picasso loads both through one call.
        val url = if (book.imageUrl.isBlank()) {
            buildResourceUri(viewBinding.root.context, R.drawable.lower_level_3)
        } else {
            book.imageUrl
        }

        Picasso.get()
            .load(url)
            .placeholder(R.color.empty_text)
            .into(viewBinding.coverImage)

        // Lite問題集は対象プランのユーザーにバッジを表示
        val status = AppPreferences.instance.getSubscriptionStatus(viewBinding.root.context)
        // The Lite badge needs a Lite book and a status that is free or pro-except-books; an isPro
        // status alone leaves it hidden.
        viewBinding.thumbnailImage.visibility =
            if (book.availability.isLite() && (isFree(status) || isProExceptBooks(status))) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Premium問題集は対象プランのユーザーにバッジを表示
        viewBinding.badgeImage.visibility =
            if ((book.availability.isPremium() && isFree(status)) ||
                (book.availability.isPremium() && isPro(status)) ||
                (book.availability.isPremium() && isProExceptBooks(status))) {
                // Every clause requires isPremium, so this is a Premium book whose status matches
                // any of isFree, isPro or isProExceptBooks.
                View.VISIBLE
            } else {
                View.GONE
            }

        viewBinding.titleText.text = book.name

        // 単語帳のタグを設定
        val flexboxLayoutManager = FlexboxLayoutManager(viewBinding.root.context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.flexWrap = FlexWrap.NOWRAP
        // A new layout manager and adapter are set on each bind, so a recycled card never keeps
        // the previous book's tags.
        viewBinding.itemList.layoutManager = flexboxLayoutManager
        viewBinding.itemList.visibility = if (book.tags.isNotEmpty()) View.VISIBLE else View.GONE

        // 「Premium限定」「Lite限定」タグの表示をスキップ
        val skipTags = setOf("Lite限定", "Premium限定")
        viewBinding.itemList.adapter = TagListAdapter(
            book.tags.map { it.name }.filter { it.isBlank().not() && it !in skipTags },
            true
        )

        // お気に入り状態を反映する
        viewBinding.actionButton.setImageResource(if (favorite) R.drawable.ic_favorite_filled else R.drawable.ic_favorite_outline)

        // お気に入りボタンをクリックした時はお気に入りの状態を切り替える
        viewBinding.actionButton.setOnClickListener { view -> onFavoriteClick(viewBinding, view) }

        // セルをクリックした時はその参考書の詳細画面に飛ぶ
        viewBinding.root.setOnClickListener { view -> onItemClick(tagId, tagName, position, view) }

        // Runs on every bind, so a card scrolled away and rebound logs another impression; as with
        // clicks, both ids must normalize.
        val safeTagImpressionId = UlidValidator.normalizeId(tagId.orEmpty())
        val bookIdImpression = UlidValidator.normalizeId(book.id)
        if (safeTagImpressionId != null && bookIdImpression != null) {
            TagBookEvents.logBookImpression(
                tagId = safeTagImpressionId,
                tagName = tagName.orEmpty(),
                bookId = bookIdImpression,
                bookName = book.name,
                row = position
            )
        }
    }

    override fun getLayout(): Int = R.layout.book_item

    override fun initializeViewBinding(view: View): ImageCardBinding {
        return ImageCardBinding.bind(view)
    }

    /**
     * Content is judged by favorite alone, so for the same book id an update rebinds the card only
     * when that flag changed.
     */
    override fun hasSameContentAs(other: Item<*>): Boolean {
        if (this === other) return true
        return other is BookItem && this.favorite == other.favorite
    }

    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is BookItem) return false
        return this.book.id == other.book.id
    }

    private fun buildResourceUri(context: Context, resId: Int): String {
        val r = context.resources
        val uri = ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId) +
                '/' + r.getResourceTypeName(resId) +
                '/' + r.getResourceEntryName(resId)
        return uri
    }
}
