/*
 * Shows text in a TextView with the parts that match a search string set in bold and in a
 * configurable color. Both public methods lower-case the text and the query, find matches with a
 * regular expression, and let setSpannable add one span per match. When either input is empty or
 * nothing matches, they set the plain text instead. The color field is shared state that each
 * newly created span reads.
 */
package ch.abacus.android.abaorder.util.android.text;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class to set search term with hit highlighting to a {@link TextView}.
 */
public class TextViewHitHighlighting {
  /**
   * The empty state set matches every view state, so the default highlight is black whatever the
   * view's state.
   */
  private ColorStateList hitHighlightingColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});

  public void setHitHighlightingColor(@NonNull ColorStateList hitHighlightingColor) {
    this.hitHighlightingColor = hitHighlightingColor;
  }

  public void setFtsHitHighlighting(@NonNull TextView textView, @Nullable String originalText, @Nullable String filterText) {
    if (StringUtils.isEmpty(originalText) || StringUtils.isEmpty(filterText)) {
      textView.setText(originalText);
      return;
    }

    boolean hasMatches = false;
    // The query is split on runs of whitespace, so "foo bar" is highlighted as two separate words.
    final String[] filterTexts = filterText.toLowerCase().split("\\s+");
    final SpannableString spannable = new SpannableString(originalText);
    for(String text : filterTexts){
      // The \b makes a word match only at a word start, and quote makes regex characters literal;
      // for example "ab" matches "abc" but not the "ab" inside "xab".
      final Pattern pattern = Pattern.compile("\\b" + Pattern.quote(text));
      // Both sides are lower-cased so matching ignores case, while the spans still go on the
      // original text.
      final Matcher matcher = pattern.matcher(originalText.toLowerCase());

      while(matcher.find()){
        setSpannable(spannable, text, matcher);
        hasMatches = true;
      }
    }

    if(hasMatches){
      textView.setText(spannable);
    }else{
      textView.setText(originalText);
    }
  }

  public void setMatchHitHighlighting(final @NonNull TextView textView, final @Nullable String originalText, final @Nullable String filterText) {
    if (StringUtils.isEmpty(originalText) || StringUtils.isEmpty(filterText)) {
      textView.setText(originalText);
      return;
    }

    boolean hasMatches = false;
    final SpannableString spannable = new SpannableString(originalText);

    // The whole query is one literal substring that may match anywhere, even inside a word.
    final Pattern pattern = Pattern.compile(Pattern.quote(filterText.toLowerCase()));
    final Matcher matcher = pattern.matcher(originalText.toLowerCase());

    while (matcher.find()) {
      setSpannable(spannable, filterText, matcher);
      hasMatches = true;
    }

    if (hasMatches) {
      textView.setText(spannable);
    } else {
      textView.setText(originalText);
    }
  }

  /**
   * The span length comes from filterText, not matcher.end(); a match at 4 for "bar" covers 4 to
   * 7. A size of -1 and a null family keep the view's own size and font.
   */
  private void setSpannable(@NonNull Spannable spannable, @NonNull String filterText, @NonNull Matcher matcher){
    final int start = matcher.start();
    spannable.setSpan(new TextAppearanceSpan(null,
            Typeface.BOLD,
            -1,
        hitHighlightingColor,
            null),
        start,
        start + filterText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }
}
