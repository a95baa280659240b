/*
 * Shows a stack of flashcard views from a CardAdapter and turns touches and programmatic swipes
 * into deck events. onLayout drives the flow: it lays out the stack, fills a page of cards through
 * fillCards, or reports that the deck is finished or empty. attachTopCardListener ties a
 * TouchHandler to the topmost child, which is always the last child. A right swipe removes that
 * card, and a left swipe sends it to the bottom of the stack and raises its review count. Both
 * swipes set needsInitialLayout, so the next layout pass restacks the cards and attaches the
 * listener again. What text is shown and which audio plays depends on the study type string
 * returned by StudyTypeResolver.
 */
package link.prirovex.mikanandroid.ui.learn.card

import android.animation.Animator
import android.content.Context
import android.database.DataSetObserver
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import butterknife.ButterKnife
import link.prirovex.mikanandroid.DeckAttributes
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.ui.learn.answerText
import link.prirovex.mikanandroid.ui.learn.questionText
import styling.ColorResources
import swipe.CardAdapter
import swipe.TouchHandler
import util.AudioGuard
import util.CardAudioPlayer
import util.LogUtil
import util.StudyTypeResolver

class SwipeDeck(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Cap on the opacity of the swipe colour overlay in updateSwipeFeedback.
     */
    private val maxAlpha = 0.25f
    var cardAdapter: CardAdapter? = null
    private var cardBottom = 0
    private var cardLeft = 0
    private var cardRight = 0
    private var cardSpacing = 0f
    private var cardTop = 0
    private var currentIndex = 0
    private var elevationEnabled = false
    var eventCallback: CardEventCallback? = null
    var hardwareAccelerationEnabled = false
    /**
     * Highest reviewCount + 1 seen on a top card since the last fillCards, passed to the swipe
     * callbacks.
     */
    private var maxPosition = 1
    private var minElevationEnabled = false
    var networkState = false
    /**
     * When true, the next onLayout restacks the existing children or fills a new page, then clears
     * the flag.
     */
    private var needsInitialLayout = true
    var observer: DataSetObserver? = null
    /**
     * Number of pages already filled; fillCards reads it to find its first adapter position and
     * raises it by one when done.
     */
    private var pageIndex = 0
    private var rotationLimit = 0f
    private var swipeEnabled = false
    /**
     * Last overlay direction drawn, so the overlay background and icons change only when the drag
     * crosses zero.
     */
    private var swipedRight = true
    private var touchHandler: TouchHandler? = null
    private var verticalOffset = 0

    init {
        ButterKnife.bind(this)
        context.theme.obtainStyledAttributes(attrs, DeckAttributes.SwipeDeck, 0, 0).apply {
            try {
                // stackSize and cardsPerPage read the same styled attribute and live in the
                // companion object, so every SwipeDeck shares the values from the most recent
                // inflation.
                stackSize = getInt(2, 5)
                cardsPerPage = getInt(2, 5)
                rotationLimit = getFloat(6, 15.0f)
                cardSpacing = getDimension(1, 15.0f)
                elevationEnabled = getBoolean(4, true)
                minElevationEnabled = getBoolean(5, false)
            } finally {
                recycle()
            }
        }
        clipToPadding = false
        clipChildren = false
        setWillNotDraw(false)
        if (elevationEnabled) {
            ViewCompat.setTranslationZ(this, Float.MAX_VALUE)
        }
        // Runs after the elevation branch, so when both flags are set the minimum elevation is the
        // one that stays.
        if (minElevationEnabled) {
            ViewCompat.setTranslationZ(this, Float.MIN_VALUE)
        }
        cardLeft = paddingLeft
        cardRight = paddingRight
        cardTop = paddingTop
        cardBottom = paddingBottom
    }

    /**
     * The topmost card is the last child; this is null when the deck is empty.
     */
    private val child: View?
        private get() = getChildAt(childCount - 1)

    /**
     * Puts the new card at index 0, the bottom of the drawing order, by rebuilding the child list
     * as [new, old...] and adding each view back with the new card's layout params, or
     * wrap_content when it has none.
     */
    private fun addCardView(cardView: View) {
        val layoutParams = cardView.layoutParams ?: FrameLayout.LayoutParams(-2, -2)
        val views = ArrayList<View>()
        views.add(cardView)
        var i = 0
        val childCount = childCount
        if (childCount > 0) {
            while (true) {
                val nextIndex = i + 1
                views.add(getChildAt(i))
                if (nextIndex >= childCount) {
                    break
                }
                i = nextIndex
            }
        }
        removeAllViews()
        for (view in views) {
            addViewInLayout(view, -1, layoutParams, true)
            // OR-ing EXACTLY with a non-negative size gives the same spec as makeMeasureSpec; a
            // 1080 px width with 32 px padding on each side measures the card at exactly 1016.
            view.measure(
                MeasureSpec.EXACTLY or (measuredWidth - (cardLeft + cardRight)),
                MeasureSpec.EXACTLY or (measuredHeight - (cardTop + cardBottom)))
        }
        updateCardElevation()
    }

    /**
     * Adds the card for currentIndex under the stack if the adapter still has one, then always
     * rebinds the listener to the current top card.
     */
    private fun loadNextCard() {
        val i = currentIndex
        val cardAdapter = cardAdapter!!
        if (i < cardAdapter.count) {
            val adapterCardView = cardAdapter.getView(currentIndex, null, this) ?: return
            if (hardwareAccelerationEnabled) {
                adapterCardView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            // The tag stores the adapter position; getCardItem reads it back to look up the
            // HistoryItem.
            adapterCardView.tag = currentIndex
            adapterCardView.y = cardTop.toFloat()
            addCardView(adapterCardView)
            currentIndex++
        }
        attachTopCardListener()
    }

    private fun getCardItem(topCard: View): HistoryItem {
        val cardAdapter = cardAdapter!!
        return cardAdapter.getItem(topCard.tag as Int)
    }

    /**
     * A left swipe: the top card moves to index 0, shows its tapped state and gains a review, and
     * the card under it becomes the new top.
     */
    private fun revealTopCard() {
        child?.let { topCard ->
            topCard.setOnTouchListener(null)
            removeView(topCard)
            addView(topCard, 0)
            topCard.findViewById<TextView>(R.id.japanese_text_view).visibility = View.INVISIBLE
            topCard.findViewById<TextView>(R.id.tapped_button).visibility = View.VISIBLE
            val item = getCardItem(topCard)
            // Raising reviewCount here feeds maxPosition the next time this card reaches the top.
            item.reviewCount += 1
        }
        var childIndex = 0
        val childCount = childCount
        if (childCount > 0) {
            while (true) {
                val nextIndex = childIndex + 1
                positionCard(childIndex)
                if (nextIndex >= childCount) {
                    break
                }
                childIndex = nextIndex
            }
        }
        updateCardElevation()
        attachTopCardListener()
    }

    /**
     * Centres the child horizontally and lays it out at cardTop, then animates it down by
     * (childCount - 1 - i) * cardSpacing; with 3 cards and spacing 15 the offsets are 30, 15 and
     * 0, so the top card sits highest.
     */
    private fun positionCard(i: Int) {
        val childAt = getChildAt(i)
        val measuredWidth = childAt!!.measuredWidth
        val measuredHeight = childAt.measuredHeight
        val left = (width - measuredWidth) / 2
        val top = cardTop
        childAt.layout(left, top, measuredWidth + left, measuredHeight + top)
        val childCount = (childCount - 1).toFloat() * cardSpacing - i.toFloat() * cardSpacing
        childAt.animate().setDuration(200).y(cardTop + childCount)
    }

    private fun playCardAudio(item: HistoryItem) {
        // Returns before the study type is checked, so nothing plays while AudioGuard reports
        // mute.
        if (AudioGuard.isMuted()) {
            return
        }
        when (StudyTypeResolver.resolve(context)) {
            "EnglishToJapanese",
            "JapaneseToEnglish",
            "Listening" -> {
                CardAudioPlayer.instance().play(context, item, networkState)
            }
            else -> {
            }
        }
    }

    /**
     * Clears the touch listener and the drag translation and rotation before the view is removed.
     */
    private fun removeTopCard() {
        val topCard = getChildAt(childCount - 1)
        topCard?.let {
            cardAdapter!!.getItem(it.tag as Int)
            it.setOnTouchListener(null)
            it.x = 0f
            it.y = 0f
            it.rotation = 0f
            removeView(it)
        }
    }

    /**
     * Overlay alpha is min(|f| / 2000, 0.25): a drag of 300 gives 0.15, and any drag of 500 or
     * more is capped at 0.25.
     */
    private fun updateSwipeFeedback(cardView: View, f: Float) {
        val min = Math.min(Math.abs(f) / fadeDistance, maxAlpha)
        val frameLayout = cardView.findViewById<FrameLayout>(R.id.card_layout)
        val imageView = cardView.findViewById<ImageView>(R.id.image_swipe_right)
        val imageView2 = cardView.findViewById<ImageView>(R.id.image_swipe_left)
        // Only a change in sign flips the overlay; f = 0 counts as a right drag, so onDragReset
        // puts it back to the right-hand state.
        if (f < 0.0f || swipedRight) {
            if (f < 0.0f && swipedRight) {
                frameLayout.background = ColorResources.getDrawable(context, R.color.third)
                imageView.visibility = View.INVISIBLE
                imageView2.visibility = View.VISIBLE
                swipedRight = false
            }
        } else {
            frameLayout.background = ColorResources.getDrawable(context, R.color.accent)
            imageView.visibility = View.VISIBLE
            imageView2.visibility = View.INVISIBLE
            swipedRight = true
        }
        frameLayout.alpha = min
    }

    /**
     * On API 21 and above, sets each child's translationZ to its index so the top card casts the
     * largest shadow.
     */
    private fun updateCardElevation() {
        if (Build.VERSION.SDK_INT >= 21) {
            var i = 0
            val childCount = childCount
            if (childCount > 0) {
                while (true) {
                    getChildAt(i)!!.translationZ = (i * 1).toFloat()
                    if (childCount != i + 1) {
                        i++
                    } else {
                        return
                    }
                }
            }
        }
    }

    /**
     * Binds the touch handler to the top card's item; it must run again each time the top child
     * changes, because the callbacks capture that specific card and item.
     */
    private fun attachTopCardListener() {
        child?.let { topCard ->
            val originX = cardLeft
            val originY = cardTop
            getCardItem(topCard).let { item ->
                updateMaxPosition(item.reviewCount + 1)
                // These two study types play audio as soon as a card reaches the top;
                // JapaneseToEnglish waits for advanceCard.
                StudyTypeResolver.resolve(context)?.let { studyType ->
                    when (studyType) {
                        "EnglishToJapanese", "Listening" -> {
                            playCardAudio(item)
                        }
                    }
                }
                touchHandler = TouchHandler(topCard, object : TouchHandler.Callback {
                    override fun onDrag(dragDistance: Float) {
                        updateSwipeFeedback(topCard, dragDistance)
                    }

                    override fun onRelease() {
                        advanceCard()
                    }

                    override fun onDragReset() {
                        updateSwipeFeedback(topCard, 0.0f)
                    }

                    override fun onSwipeRight() {
                        // The wrap check below resets currentIndex to 0 when it equals count - 1
                        // and otherwise adds one, so it stays within the adapter range.
                        needsInitialLayout = true
                        eventCallback?.onCardSwipedRight(item, cardAdapter!!.currentPosition(), maxPosition)
                        removeTopCard()
                        if (currentIndex == cardAdapter!!.count - 1) {
                            currentIndex = 0
                        } else {
                            currentIndex++
                        }
                    }

                    override fun onSwipeLeft() {
                        needsInitialLayout = true
                        eventCallback?.onCardSwipedLeft(item, cardAdapter!!.currentPosition(), maxPosition)
                        revealTopCard()
                        if (currentIndex == cardAdapter!!.count - 1) {
                            currentIndex = 0
                        } else {
                            currentIndex++
                        }
                        // After revealTopCard the swiped card is child 0, so this eases it from
                        // its drag position back to the card origin.
                        getChildAt(0).animate()
                            .setDuration(200).setInterpolator(OvershootInterpolator(1.5f))
                            .x(cardLeft.toFloat())
                            .y(cardTop.toFloat())
                            .rotation(0.0f)
                    }
                }, originX, originY, rotationLimit).also {
                    topCard.setOnTouchListener(it)
                }
                // Set only here, so a programmatic swipe is blocked until the next top card is
                // bound.
                swipeEnabled = true
            }
        }
    }

    /**
     * The fling distance is set on the animator even when no animation starts; swipeEnabled stops
     * a second call from animating the same card again.
     */
    fun swipeCardLeft(duration: Int) {
        touchHandler?.let { handler ->
            handler.swipeAnimator().setDistance(-flingDistance.toFloat())
            if (childCount > 0 && swipeEnabled) {
                swipeEnabled = false
                handler.animateOutLeft(duration).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        // Goes through the field, not the captured handler, so a handler replaced
                        // during the animation is the one that gets reset.
                        touchHandler!!.reset()
                    }
                })
            }
        }
    }

    fun swipeCardRight(duration: Int) {
        touchHandler?.let { handler ->
            handler.swipeAnimator().setDistance(flingDistance.toFloat())
            if (childCount > 0 && swipeEnabled) {
                swipeEnabled = false
                handler.animateOutRight(duration).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        touchHandler!!.reset()
                    }
                })
            }
        }
    }

    /**
     * Called when the touch is released: decides whether the flipped card plays audio, then shows
     * its text.
     */
    fun advanceCard() {
        child?.let { card ->
            val item = getCardItem(card)
            val japaneseTextView = card.findViewById<TextView>(R.id.japanese_text_view)
            val playAudio = when (StudyTypeResolver.resolve(context)) {
                "JapaneseToEnglish" -> true
                "Listening" -> japaneseTextView.text.toString().isNotEmpty()
                "EnglishToJapanese" -> japaneseTextView.text.toString().isNotEmpty()
                else -> false
            }
            if (playAudio) {
                playCardAudio(item)
            }
        }
        updateCardText()
    }

    /**
     * Keeps a running maximum; a smaller value leaves maxPosition unchanged.
     */
    fun updateMaxPosition(i: Int) {
        if (maxPosition < i) {
            maxPosition = i
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val adapter = cardAdapter
        // With no adapter or no items, the deck clears itself and resets currentIndex so a later
        // adapter starts from position 0.
        if (adapter == null || adapter.count == 0) {
            currentIndex = 0
            removeAllViewsInLayout()
            return
        }
        val childCount = childCount
        if (needsInitialLayout && childCount > 0) {
            var childIndex = 0
            if (childCount > 0) {
                while (true) {
                    positionCard(childIndex)
                    childIndex++
                    if (childIndex >= childCount) {
                        break
                    }
                }
            }
            attachTopCardListener()
            needsInitialLayout = false
        } else if (adapter.count <= pageIndex * cardsPerPage) {
            val historyItems = ArrayList<HistoryItem>()
            val count = adapter.count
            if (count > 0) {
                var itemIndex = 0
                while (true) {
                    historyItems.add(adapter.getItem(itemIndex))
                    itemIndex++
                    if (itemIndex >= count) {
                        break
                    }
                }
            }
            LogUtil.log("learn finish!!!!!!!!!!!!!!!!")
            // onDeckFinished fires only once no cards are left, and it receives every adapter
            // item, not only the ones that were swiped.
            if (childCount <= 0) {
                eventCallback?.onDeckFinished(historyItems)
            }
        } else if (pageIndex > 0 && getChildCount() == 0 && eventCallback != null) {
            eventCallback?.onDeckEmpty()
        } else if (needsInitialLayout && getChildCount() == 0) {
            fillCards()
            needsInitialLayout = false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size: Int
        val size2: Int
        val mode: Int
        val mode2: Int
        // An orientation of 1 is portrait; in landscape the deck takes half the given width, and
        // both modes subtract verticalOffset from the height (1920 - 200 = 1720).
        if (resources.configuration.orientation == 1) {
            size = View.MeasureSpec.getSize(widthMeasureSpec)
            size2 = View.MeasureSpec.getSize(heightMeasureSpec) - verticalOffset
            mode = View.MeasureSpec.getMode(widthMeasureSpec)
            mode2 = View.MeasureSpec.getMode(heightMeasureSpec)
        } else {
            size = View.MeasureSpec.getSize(widthMeasureSpec) / 2
            size2 = View.MeasureSpec.getSize(heightMeasureSpec) - verticalOffset
            mode = View.MeasureSpec.getMode(widthMeasureSpec)
            mode2 = View.MeasureSpec.getMode(heightMeasureSpec)
        }
        setMeasuredDimension(size, size2)
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(size, mode),
            View.MeasureSpec.makeMeasureSpec(size2, mode2))
    }

    /**
     * Replaces the adapter, resets the paging state, and registers an observer that tops the stack
     * up to stackSize or clears it when the data becomes invalid.
     */
    fun bindAdapter(adapter: CardAdapter, offset: Int) {
        cardAdapter?.unregisterDataSetObserver(observer)
        this.cardAdapter = adapter
        currentIndex = 0
        pageIndex = 0
        needsInitialLayout = true
        this.verticalOffset = offset
        val dataSetObserver = object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                var childCount = childCount
                // With 2 children and a stackSize of 5, loadNextCard runs 3 times, even if the
                // adapter runs out of items partway.
                if (childCount < stackSize) {
                    do {
                        childCount++
                        loadNextCard()
                    } while (childCount < stackSize)
                }
            }

            override fun onInvalidated() {
                currentIndex = 0
                removeAllViews()
                requestLayout()
            }
        }
        this.observer = dataSetObserver
        adapter.registerDataSetObserver(dataSetObserver)
        removeAllViewsInLayout()
        requestLayout()
    }

    /**
     * Fills adapter positions from pageIndex * cardsPerPage up to min(count, stackSize *
     * (pageIndex + 1)); with 12 items and a value of 5 for both, page 0 takes 0..4 and page 1
     * takes 5..9.
     */
    fun fillCards() {
        var position = pageIndex * cardsPerPage
        val fillLimit = stackSize * (pageIndex + 1)
        val maxFill = cardAdapter!!.count.coerceAtMost(fillLimit)
        if (position < maxFill) {
            do {
                // A null view ends the fill early, skipping the positioning, the listener and the
                // page increment.
                val cardView = cardAdapter?.getView(position, null, this) ?: return
                if (hardwareAccelerationEnabled) {
                    cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
                cardView.tag = position
                cardView.y = paddingTop.toFloat()
                // Each card is inserted at the bottom, so the first position filled ends up as the
                // top card.
                addCardView(cardView)
                position++
            } while (position < maxFill)
        }
        for (i in 0 until childCount) {
            positionCard(i)
        }
        attachTopCardListener()
        pageIndex++
        maxPosition = 1
    }

    /**
     * Shows the top card's answer side: JapaneseToEnglish shows the answer text, the other two
     * modes show the question text, and the tapped button and phonetic line are hidden.
     */
    fun updateCardText() {
        child?.let { topCard ->
            val phoneticSignText = topCard.findViewById<TextView>(R.id.phonetic_sign_text_view)
            topCard.findViewById<TextView>(R.id.tapped_button).visibility = View.INVISIBLE
            phoneticSignText.visibility = View.INVISIBLE
            val item = getCardItem(topCard)
            val japaneseTextView = topCard.findViewById<TextView>(R.id.japanese_text_view)
            when (StudyTypeResolver.resolve(context)) {
                "JapaneseToEnglish" -> {
                    japaneseTextView.text = item.answerText
                }
                "Listening" -> {
                    japaneseTextView.text = item.questionText
                }
                "EnglishToJapanese" -> {
                    japaneseTextView.text = item.questionText
                }
            }
            japaneseTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Receives deck events; the swipe methods get the swiped item, the adapter's current position
     * and maxPosition.
     */
    interface CardEventCallback {
        fun onDeckFinished(finishedCards: List<HistoryItem?>)
        fun onDeckEmpty()
        fun onCardSwipedRight(item: HistoryItem, currentCard: Int, max: Int)
        fun onCardSwipedLeft(item: HistoryItem?, currentCard: Int, max: Int)
    }

    companion object {
        /**
         * Drag distance that would give full overlay opacity, although maxAlpha caps it first.
         */
        private const val fadeDistance = 2000
        /**
         * Distance passed to the swipe animator by swipeCardLeft (negative) and swipeCardRight
         * (positive).
         */
        private const val flingDistance = 5000
        private var cardsPerPage = 5
        private var stackSize = 0
    }
}
