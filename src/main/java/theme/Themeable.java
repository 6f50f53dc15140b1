package theme;

import android.content.res.Resources;

/**
 * Takes its colors from the given theme.
 */
public interface Themeable {
    void setTheme(Resources.Theme theme);
}
