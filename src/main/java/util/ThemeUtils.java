package util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import theme.Themeable;

public final class ThemeUtils {

    /**
     * Hands the theme to root and every view below it that is Themeable.
     */
    public static void applyTheme(View root, Resources.Theme theme) {
        if (root instanceof Themeable) {
            ((Themeable) root).setTheme(theme);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }
}
