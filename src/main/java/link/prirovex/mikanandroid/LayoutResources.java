package link.prirovex.mikanandroid;

/** The app's layout table (R.layout) under the name the view bindings use. */
public class LayoutResources extends link.mikan.mikanandroid.R.layout {
  private LayoutResources() {}
  public static final int detailPanel = R.layout.detail_panel;
  // bookdetail: the book completion card
  public static final int titleIcon = R.layout.title_icon;
  public static final int twoLineText = R.layout.two_line_text;
  public static final int dialogDuplicatedWords = R.layout.dialog_duplicated_words;
  public static final int list_item = R.layout.list_item; // the tag book list
  public static final int detailItem = R.layout.detail_item; // a ranking row
  public static final int webPage = R.layout.web_page; // mypage: the announcement detail page
  public static final int cardText = R.layout.card_text; // the learning history's figure card
  public static final int switch_row = R.layout.switch_row, spacer = R.layout.spacer; // the reminder time rows
}
