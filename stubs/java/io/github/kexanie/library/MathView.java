// Stand-in for MathView (io.github.kexanie.library:MathView), which the registry does not serve.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows the given HTML text (questions, options, forum posts) in a plain page.
 * TeX in the text is shown as written: no math engine is loaded.
 */
public class MathView extends WebView {

    private String text = "";

    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
                + this.text + "</body></html>", "text/html", "utf-8", null);
    }
}
