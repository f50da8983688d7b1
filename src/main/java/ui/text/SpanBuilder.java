/*
 * SpannableStringBuilder whose appends return this type for chaining, with a helper that appends
 * text and spans exactly that text using one adjustable flag set.
 */
package ui.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

public class SpanBuilder extends SpannableStringBuilder {

  /**
   * Used by every applySpan call, so a change affects only spans applied afterwards; the default
   * keeps text inserted at either edge outside the span.
   */
  public int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

  public SpanBuilder() {
    super("");
  }

  public SpanBuilder(@NonNull CharSequence text) {
    super(text);
  }

  @NonNull
  @Override
  public SpanBuilder append(@NonNull CharSequence text) {
    super.append(text);
    return this;
  }

  @NonNull
  public SpanBuilder appendSpan(@NonNull CharSequence text, @NonNull Object span) {
    append(text);
    // The start is computed after appending: with "ab" present, appending "cde" gives length 5 and
    // a span over 2 to 5.
    applySpan(span, length() - text.length(), length());
    return this;
  }

  public final void applySpan(@NonNull Object span, int start, int end) {
    setSpan(span, start, end, spanFlags);
  }
}
