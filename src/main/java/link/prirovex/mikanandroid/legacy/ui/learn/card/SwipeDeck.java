/*
 * Shows word flashcards as a stacked pile, loading them from the adapter in batches of stackSize
 * and offsetting each card vertically so the lower ones peek out. Only the top card gets a
 * CardTouchListener. Its callbacks remove the card on a right swipe or send it to the bottom on a
 * left swipe, and report the swipe through EventCallback. The next layout pass then repositions
 * the pile, reports that the session is finished, or loads a batch. The learn mode preference
 * decides which text a card reveals and when its item is spoken.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.card;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import adapter.CardAdapter;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.DeckAttributes;
import link.prirovex.mikanandroid.R;

import model.Word2;

import util.AppPrefs;
import util.FeatureFlags;
import util.Logger;
import util.SpeechPlayer;

import compat.ColorResources;

public class SwipeDeck extends FrameLayout {
  public interface EventCallback {
    void onFinished(List<Word2> words);
    void onSwipedLeft(Word2 item, int position, int swipeCount);
    void onSwipedRight(Word2 item, int position, int swipeCount);
    void onRunOut();
  }

  /**
   * Static, so every SwipeDeck shares the value read by the most recently constructed one. It sets
   * both the batch size and how many cards the data observer tops the pile up to.
   */
  private static int stackSize;

  public CardAdapter adapter;

  private float stackOffset;
  private float rotationLimit;

  private int topPadding;
  private int leftPadding;
  private int rightPadding;
  private int bottomPadding;

  private boolean hardwareAccelerated = false;

  private boolean leftSwipeEnabled;
  private boolean rightSwipeEnabled;

  private int adapterIndex = 0;
  private boolean swipeEnabled = false;

  private CardTouchListener touchListener;
  private int batchIndex = 0;

  private boolean swipingRight = true;
  DataSetObserver dataObserver;
  private EventCallback eventCallback;
  /**
   * Set by each swipe so the next onLayout repositions the remaining cards and binds the new top
   * card; cleared once that has run.
   */
  private boolean needsInitialLayout = true;

  private int swipeCount = 1;

  public SwipeDeck(Context context, AttributeSet attrs) {
    super(context, attrs);
    ButterKnife.bind(this);
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, DeckAttributes.ATTRS, 0, 0);

    try {
      // Attributes are read by index from DeckAttributes.ATTRS. Without them the pile holds 5
      // cards, offsets by 15 and limits rotation to 15, with right swipes on and left swipes off.
      stackSize = a.getInt(2, 5);
      rotationLimit = a.getFloat(6, 15.0f);
      stackOffset = a.getDimension(1, 15.0f);

      rightSwipeEnabled = a.getBoolean(4, true);
      leftSwipeEnabled = a.getBoolean(5, false);
    }
    finally {
      a.recycle();
    }

    // save padding to adjust card positions later.
    bottomPadding = getPaddingBottom();
    leftPadding = getPaddingLeft();
    rightPadding = getPaddingRight();
    topPadding = getPaddingTop();

    setClipToPadding(false);
    setClipChildren(false);

    setWillNotDraw(false);

    if (rightSwipeEnabled) {
        ViewCompat.E0(this, Float.MAX_VALUE);
    }
    if (leftSwipeEnabled) {
        ViewCompat.E0(this, Float.MIN_VALUE);
    }
  }

  /**
   * The last child is drawn on top, so it is the top card; returns null on an empty pile.
   */
  private View getChild() {
    return getChildAt(getChildCount() - 1);
  }

  /**
   * Puts the new card at index 0, the bottom of the pile, by clearing the children and re-adding
   * them with the new card first. It then measures every card to the inner size and restacks
   * elevation.
   */
  private void addCardView(View view) {
    ViewGroup.LayoutParams params = view.getLayoutParams();

    if (params == null) {
      params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    List<View> views = new ArrayList<>();
    views.add(view);

    for (int i = 0; i < getChildCount(); i++) {
      views.add(getChildAt(i));
    }

    removeAllViews();

    for (View v : views) {
      addViewInLayout(v, -1, params, true);
      // OR-ing the size with EXACTLY builds the spec: a 1000 px wide deck with 20 px side padding
      // measures each card at exactly 960 px.
      int widthSpec = getWidth() - (leftPadding + rightPadding) | MeasureSpec.EXACTLY;
      int heightSpec = getHeight() - (topPadding + bottomPadding) | MeasureSpec.EXACTLY;
      v.measure(widthSpec, heightSpec);
    }

    updateCardElevation();
  }

  /**
   * Adds the card at adapterIndex to the bottom and rebinds the top card; adapterIndex ends at 0
   * whether or not a card was added.
   */
  private void appendNextCard() {
    if (adapterIndex < adapter.getCount()) {
      View newBottomChild = adapter.getView(adapterIndex, null, this);

      if (hardwareAccelerated) {
          newBottomChild.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }

      newBottomChild.setTag(adapterIndex);
      newBottomChild.setY(topPadding);
      addCardView(newBottomChild);

      adapterIndex++;
    }
    bindTopCard();

    adapterIndex = 0;
  }

  private Word2 getCardItem(View card) {
    return adapter.getItem((int) card.getTag());
  }

  /**
   * Sends the top card to the bottom for another pass. Its touch listener is removed so it stops
   * taking drags, its answer text is hidden again, and its item's learn count goes up by one.
   * Every card is then repositioned and restacked, and the new top card is bound.
   */
  private void recycleTopCard() {
    View card = getChild();

    // 获取顶部视图
    if (card != null) {
      card.setOnTouchListener(null);

      // 去除控件
      removeView(card);

      // 添加控件到底部
      addView(card, 0);

      TextView japaneseText = (TextView) card.findViewById(R.id.japanese_text_view);

      japaneseText.setVisibility(View.INVISIBLE);

      Word2 item = getCardItem(card);
      item.setLearnCount(item.getLearnCount() + 1);
    }

    for (int index = 0; index < getChildCount(); index++) {
      positionCard(index);
    }

    updateCardElevation();

    bindTopCard();
  }

  /**
   * Lays the card out centred horizontally at the top padding, then animates its y down by
   * stackOffset for each card above it. With 5 cards and a 15 px offset, index 0 ends 60 px lower
   * and the top card, index 4, stays at the padding.
   */
  private void positionCard(int index) {
    View card = getChildAt(index);

    int cardWidth = card.getMeasuredWidth();
    int cardHeight = card.getMeasuredHeight();

    int x = (getWidth() - cardWidth) / 2;
    int y = topPadding;

    card.layout(x, y, x + cardWidth, y + cardHeight);

    int scaledPosition = (int)(((getChildCount() - 1) * stackOffset) - (index * stackOffset));
    card.animate()
      .setDuration(200)
      .y((float)topPadding + scaledPosition);
  }

  /**
   * Speaks the item in the three known learn modes; does nothing in other modes or while the learn
   * debug flag is on.
   */
  private void recordCard(Word2 item) {
    if (FeatureFlags.isLearnDebugEnabled()) {
      return;
    }

    String learnMode = AppPrefs.getLearnMode(getContext());
    switch (learnMode) {
      case "EnglishToJapanese":
      case "Listening":
        SpeechPlayer.getInstance().speak(getContext(), item);
        break;
      case "JapaneseToEnglish":
        SpeechPlayer.getInstance().speak(getContext(), item);
        break;
    }
  }

  private void removeTopCard() {
    View card = getChildAt(getChildCount() - 1);

    if (card != null) {
      adapter.getItem((int) card.getTag());

      card.setOnTouchListener(null);

      card.setX(0);
      card.setY(0);
      card.setRotation(0);
      removeView(card);
    }
  }

  /**
   * The hint layer's alpha grows with the drag as |x| / 2000 and caps at 0.25, which is reached at
   * 500 px; a 300 px drag gives 0.15.
   */
  private void updateSwipeHint(View card, float xPosition) {
    float alpha = Math.min(Math.abs(xPosition) / 2000, 0.25f);

    FrameLayout stamp = (FrameLayout) card.findViewById(R.id.card_layout);
    ImageView left = (ImageView) card.findViewById(R.id.image_swipe_right);
    ImageView right = (ImageView) card.findViewById(R.id.image_swipe_left);

    // Background colour and visible swipe image change only when the drag direction flips, tracked
    // by swipingRight; x = 0 counts as rightward.
    if (xPosition >= 0 && !swipingRight) {
      stamp.setBackground(ColorResources.getColor(getContext(), R.color.accent));
      left.setVisibility(VISIBLE);
      right.setVisibility(INVISIBLE);
      swipingRight = true;
    }
    else if (xPosition < 0 && swipingRight) {
      stamp.setBackground(ColorResources.getColor(getContext(), R.color.third));
      left.setVisibility(INVISIBLE);
      right.setVisibility(VISIBLE);
      swipingRight = false;
    }
    stamp.setAlpha(alpha);
  }

  /**
   * Each child gets translationZ of 10 * index, so elevation follows drawing order with the top
   * card highest; below API 21 nothing is set.
   */
  private void updateCardElevation() {
    if (Build.VERSION.SDK_INT >= 21) {
      for (int i = 0; i < getChildCount(); i++) {
        View view = getChildAt(i);
        view.setTranslationZ(10 * i);
      }
    }
  }

  /**
   * Makes the top card interactive. It raises swipeCount from the item's learn count and speaks
   * the item in EnglishToJapanese and Listening modes. It then attaches a new CardTouchListener
   * that routes swipe results back into the deck and re-enables programmatic swipes. On an empty
   * pile it does nothing.
   */
  private void bindTopCard() {
    View card = getChild();
    int horizontalOffset = leftPadding;
    int verticalOffset = topPadding;

    if (card != null) {
      final Word2 item = getCardItem(card);
      updateSwipeCount(item.getLearnCount() + 1);
      switch (AppPrefs.getLearnMode(getContext())) {
        case "EnglishToJapanese":
          recordCard(item);
          break;
        case "Listening":
          recordCard(item);
          break;
      }
      touchListener = new CardTouchListener(card, new CardTouchListener.CardTouchCallback() {
        @Override
        public void onSwipeRight() {
          needsInitialLayout = true;

          if (eventCallback != null) {
            eventCallback.onSwipedRight(item, adapter.getCurrentPosition(), swipeCount);
          }

          triggerRemoveTopCard(SwipeDeck.this);

          // adapterIndex wraps after the last item: with 10 items, 9 becomes 0 and any lower value
          // is incremented.
          if (adapterIndex == adapter.getCount() - 1) {
              adapterIndex = 0;
          }
          else {
              adapterIndex++;
          }
        }

        @Override
        public void onSwipeLeft() {
          needsInitialLayout = true;

          if (eventCallback != null) {
            eventCallback.onSwipedLeft(item, adapter.getCurrentPosition(), swipeCount);
          }

          triggerRecycleCard(SwipeDeck.this);

          if (adapterIndex == adapter.getCount() - 1) {
            adapterIndex = 0;
          }
          else {
            adapterIndex++;
          }

          // After recycling, child 0 is the card just moved to the bottom; it animates back from
          // where the drag left it to the padding origin, unrotated, with slight overshoot.
          View child = getChildAt(0);
          float destX = leftPadding;
          float destY = topPadding;

          child.animate()
            .setDuration(200)
            .setInterpolator(new OvershootInterpolator(1.5f))
            .x(destX)
            .y(destY)
            .rotation(0);
        }

        @Override
        public void onSwipeReset() {
          triggerHintUpdate(SwipeDeck.this, card, 0);
        }

        @Override
        public void onSwipeProgress(float offset) {
          triggerHintUpdate(SwipeDeck.this, card, offset);
        }

        @Override
        public void onCardSwiped() {
          SwipeDeck.this.onCardSwiped();
        }

      }, horizontalOffset, verticalOffset, rotationLimit);
      card.setOnTouchListener(touchListener);
      swipeEnabled = true;
    }
  }

  /**
   * Swipes the top card right without a drag, and returns if no card was ever bound. Clearing
   * swipeEnabled makes repeat calls do nothing until bindTopCard enables the next card;
   * finishSwipe runs when the animation ends.
   */
  public void swipeRight(int objectId) {
    if (touchListener == null) {
      return;
    }
    touchListener.getPhysics().setVelocity(5000);
    if (getChildCount() > 0 && swipeEnabled) {
      swipeEnabled = false;
      touchListener
        .animateSwipeRight(objectId)
        .setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            touchListener.finishSwipe();
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
    }
  }

  /**
   * Speaks the item as its answer is revealed. In EnglishToJapanese and Listening modes this
   * happens only if the card's text view already holds text; in JapaneseToEnglish it always
   * happens. The answer text is then shown.
   */
  public void onCardSwiped() {
    View card = getChild();
    if (card != null) {
      Word2 item = getCardItem(card);

      TextView japaneseText = (TextView) card.findViewById(R.id.japanese_text_view);

      boolean isRecord = false;
      switch (AppPrefs.getLearnMode(getContext())) {
        case "EnglishToJapanese":
          isRecord = !japaneseText.getText().toString().isEmpty();
          break;
          case "JapaneseToEnglish":
          isRecord = true;
          break;
        case "Listening":
          isRecord = !japaneseText.getText().toString().isEmpty();
          break;
      }
      if (isRecord) {
        recordCard(item);
      }
    }
    showCardText();
  }

  /**
   * Only raises the count, never lowers it; loadNextBatch resets it to 1.
   */
  public void updateSwipeCount(int i) {
    if (this.swipeCount < i) {
      this.swipeCount = i;
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (adapter == null || adapter.getCount() == 0) {
      adapterIndex = 0;
      removeAllViewsInLayout();
      return;
    }

    int cardCount = getChildCount();

    if (needsInitialLayout && cardCount > 0) {
      for (int index = 0; index < cardCount; index++) {
        positionCard(index);
      }

      bindTopCard();
      needsInitialLayout = false;
      return;
    }

    // batches start at multiples of stackSize cards
    if (adapter.getCount() <= batchIndex * stackSize) {
      List<Word2> items = new ArrayList<>();

      for (int i = 0; i < adapter.getCount(); i++) {
        items.add(adapter.getItem(i));
      }

      Logger.log("learn finish!!!!!!!!!!!!!!!!");

      // onFinished, given every adapter item, fires only once the pile is empty; while cards
      // remain this pass just returns.
      if (getChildCount() <= 0) {
        if (this.eventCallback != null) {
          this.eventCallback.onFinished(items);
        }
      }
      return;
    }

    // A batch is used up but items remain; with no callback set the code falls through, and
    // loadNextBatch can run below.
    if (batchIndex > 0 && getChildCount() == 0) {
      if (this.eventCallback != null) {
        this.eventCallback.onRunOut();
        return;
      }
    }

    if (needsInitialLayout && getChildCount() == 0) {
      loadNextBatch();
      needsInitialLayout = false;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width;
    int height;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      width = MeasureSpec.getSize(widthMeasureSpec);
      height = (int) (width * 1.1);
      widthMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
      // widthMeasureSpec already holds only the mode here, so both dimensions end up using the
      // incoming width mode.
      heightMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
    } else {
      width = MeasureSpec.getSize(widthMeasureSpec) / 2;
      height = width;
      widthMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
      heightMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
    }
    setMeasuredDimension(width, height);

    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMeasureSpec);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Unregisters the previous observer, resets positions and installs a new observer; the cards are
   * then cleared so the next layout loads from the new adapter.
   */
  public void setAdapter(CardAdapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(this.dataObserver);
    }

    this.adapter = adapter;
    this.adapterIndex = 0;
    this.batchIndex = 0;

    this.adapter.registerDataSetObserver(dataObserver = new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();

        int currentChildCount = getChildCount();

        // 如果卡的数量减少，则增加更多卡
        for (int index = currentChildCount; index < stackSize; index++) {
          triggerAppendCard(SwipeDeck.this);
        }
      }

      @Override
      public void onInvalidated() {
        adapterIndex = 0;
        removeAllViews();
        requestLayout();
      }
    });

    removeAllViewsInLayout();
    requestLayout();
  }

  public void setEventCallback(EventCallback eventCallback) {
    this.eventCallback = eventCallback;
  }

  public void setHardwareAccelerationEnabled(Boolean isEnabled) {
    this.hardwareAccelerated = isEnabled;
  }

  /**
   * Adds cards from position batchIndex * stackSize up to the next multiple, capped by the item
   * count, so batchIndex 1 with stackSize 5 and 8 items loads positions 5 to 7. Each card goes to
   * the bottom, which leaves the batch's first item on top. The pile is then positioned and bound,
   * and the batch counter advanced.
   */
  public void loadNextBatch() {
    int start = this.batchIndex * stackSize;
    int end = (this.batchIndex + 1) * stackSize;

    for (int index = start; index < Math.min(end, this.adapter.getCount()); index++) {
      View newBottomChild = this.adapter.getView(index, null, this);

      if (hardwareAccelerated) {
        newBottomChild.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }

      newBottomChild.setTag(index);
      newBottomChild.setY(topPadding);

      addCardView(newBottomChild);
    }

    for (int index = 0; index < getChildCount(); index++) {
      positionCard(index);
    }

    bindTopCard();

    this.batchIndex += 1;
    this.swipeCount = 1;
  }


  /**
   * Reveals the answer on the top card: Japanese for EnglishToJapanese and Listening, English for
   * JapaneseToEnglish. In any other mode the text is left as is but still made visible.
   */
  public void showCardText() {
    View card = getChild();
    if (card != null) {
      Word2 item = getCardItem(card);

      TextView japaneseText = (TextView) card.findViewById(R.id.japanese_text_view);

      switch (AppPrefs.getLearnMode(getContext())) {
        case "EnglishToJapanese":
          japaneseText.setText(item.getJapanese());
          break;
        case "JapaneseToEnglish":
          japaneseText.setText(item.getEnglish());
          break;
        case "Listening":
          japaneseText.setText(item.getJapanese());
          break;
      }

      japaneseText.setVisibility(VISIBLE);
    }
  }

  public void swipeLeft(int objectId) {
    if (touchListener == null) {
      return;
    }
    touchListener.getPhysics().setVelocity(-5000);
    if (getChildCount() > 0 && swipeEnabled) {
      swipeEnabled = false;
      touchListener
        .animateSwipeLeft(objectId)
        .setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            touchListener.finishSwipe();
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
    }
  }

  /**
   * These static helpers let the observer and touch callbacks reach the private card operations
   * through a deck instance.
   */
  static void triggerAppendCard(SwipeDeck swipeDeck) {
    swipeDeck.appendNextCard();
  }

  static void triggerRecycleCard(SwipeDeck swipeDeck) {
    swipeDeck.recycleTopCard();
  }

  static void triggerRemoveTopCard(SwipeDeck swipeDeck) {
    swipeDeck.removeTopCard();
  }

  static void triggerHintUpdate(SwipeDeck swipeDeck, View topCard, float offset) {
    swipeDeck.updateSwipeHint(topCard, offset);
  }
}
