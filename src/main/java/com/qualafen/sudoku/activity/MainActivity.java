/*
 * Home screen of the sudoku app: a three-page pager picks the board size (6x6, 9x9, 12x12), a
 * bottom dialog picks the difficulty, and GameActivity is launched for a new or a saved game. The
 * chosen size and difficulty are stored in PreferenceStore before launch, and onCreate restores
 * the last size as the starting page. New-game launches go through maybeShowInterstitial, which on
 * every second call may show a preloaded interstitial; when it does, the ad's callbacks start the
 * game instead of startGame. Theme colors are reapplied in onResume, so changes made in settings
 * show on return.
 */
package com.qualafen.sudoku.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.qualafen.sudoku.R;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import java.util.List;

import app.base.BaseActivity;

import storage.GameLoader;
import storage.PreferenceStore;

public class MainActivity extends BaseActivity {

    private TextView levelTitle;
    private PreferenceStore prefs;

    private ViewPager2 pager;
    private MaterialButton savedGameButton;
    private MaterialButton newGameButton;
    /**
     * Time of the last back press that did not exit, in milliseconds; starting at 0 means the
     * first press only arms the exit.
     */
    private long lastBackPressTime = 0;
    /**
     * Guards showDifficultyDialog against opening a second dialog; it is set when the dialog opens
     * and cleared by the dialog's dismiss listener.
     */
    private boolean popupShowing = false;
    /**
     * Preloaded ad, or null while loading, once it has been shown, or after a load failed;
     * maybeShowInterstitial shows it only when non-null.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Counts new-game requests; maybeShowInterstitial resets it to 0 on every second request.
     */
    private int gameCounter = 0;

    /**
     * Reapplies theme colors on each resume; a stored theme outside 1 to 3 keeps the current
     * theme. Views inflated earlier do not restyle themselves, so the colors are read from the
     * theme's custom attributes and pushed onto each view by hand.
     */
    private void applyTheme() {
        int theme = prefs.getInt("pref_theme", 1);
        switch (theme) {
            case 1:
                setTheme(R.style.AppTheme_NoActionBar);
                break;
            case 2:
                setTheme(R.style.AppTheme_Yellow_NoActionBar);
                break;
            case 3:
                setTheme(R.style.AppTheme_Black_NoActionBar);
                break;
        }

        // The order here fixes the indexes used below: colors[0] background, colors[1] accent,
        // colors[2] game text, colors[3] new-game color. Reordering this array means updating every
        // colors[...] use.
        int[] attrs = new int[]{R.attr.custom_background, R.attr.custom_colorAccent, R.attr.custom_gametxt, R.attr.custom_newgame_color};
        TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
        int[] colors = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            colors[i] = typedArray.getColor(i, 0); // 0 (transparent) if unset
        }
        typedArray.recycle();

        findViewById(R.id.parent).setBackgroundColor(colors[0]);
        ImageViewCompat.setImageTintList(findViewById(R.id.stats_iv), ColorStateList.valueOf(colors[2]));
        ImageViewCompat.setImageTintList(findViewById(R.id.options_iv), ColorStateList.valueOf(colors[2]));
        levelTitle.setTextColor(colors[2]);
        ((MaterialCardView)findViewById(R.id.left_arrow_cv)).setCardBackgroundColor(colors[0]);
        ((MaterialCardView)findViewById(R.id.right_arrow_cv)).setCardBackgroundColor(colors[0]);


        ImageViewCompat.setImageTintList(findViewById(R.id.left_arrow_iv), ColorStateList.valueOf(colors[1]));
        ImageViewCompat.setImageTintList(findViewById(R.id.right_arrow_iv), ColorStateList.valueOf(colors[1]));

        // The saved-game button shows only when GameLoader reports at least one saved game,
        // checked again on each resume. Next to it the new-game button takes the new-game color
        // with game-text color; standing alone it takes the accent with white text.
        List<?> saveFiles = new GameLoader(MainActivity.this, prefs).getSavedGames();
        savedGameButton.setVisibility(saveFiles.size() > 0 ? View.VISIBLE : View.GONE);
        savedGameButton.setBackgroundTintList(ColorStateList.valueOf(colors[1]));
        if (savedGameButton.getVisibility() == View.VISIBLE) {
            newGameButton.setBackgroundTintList(ColorStateList.valueOf(colors[3]));
            newGameButton.setTextColor(colors[2]);
        } else {
            newGameButton.setBackgroundTintList(ColorStateList.valueOf(colors[1]));
            newGameButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * The pager position indexes GameType.getValidGameTypes(), so that list must follow the page
     * order: position 0 selects its first type. The type and difficulty are stored as enum names,
     * and onCreate reads the type back to pick its starting page.
     */
    private void startGame(GameDifficulty gameDifficulty) {
        List<GameType> validGameTypes = GameType.getValidGameTypes();
        GameType gameType = validGameTypes.get(pager.getCurrentItem());
        prefs.putString("lastChosenGameType", gameType.name());
        prefs.putString("lastChosenDifficulty", gameDifficulty.name());
        boolean shown = maybeShowInterstitial();
        // When an interstitial is shown, GameActivity is started from the ad's dismiss or
        // failed-to-show callback instead of here, so only one launch happens per path.
        if (!shown) {
            Intent intent = new Intent(MainActivity.this, GameActivity.class);
            intent.putExtra("isNewGame", true);
            startActivity(intent);
        }
    }


    /**
     * Shrinks a view to 80% on touch down and restores it on up or cancel, 50 ms each way; other
     * actions such as moves are ignored, and a null view is skipped.
     */
    private void attachPressEffect(View view) {
        if (view == null) return;

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate()
                                .scaleX(0.8f)
                                .scaleY(0.8f)
                                .setDuration(50)
                                .start();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(50)
                                .start();
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires.
                return false;
            }
        });
    }

    /**
     * Shows the bottom-sheet difficulty picker. Each difficulty button logs its event, dismisses
     * the dialog and then calls startGame; the cancel button only dismisses.
     */
    private void showDifficultyDialog() {
        if (popupShowing) return;
        popupShowing = true;
        final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwindow_anim_style);// set animation
        View view = View.inflate(MainActivity.this, R.layout.pop_window, null);
        view.findViewById(R.id.easyMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("easyMode");
                dialog.dismiss();
                startGame(GameDifficulty.Easy);
            }
        });
        view.findViewById(R.id.moderateMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("moderateMode");
                dialog.dismiss();
                startGame(GameDifficulty.Moderate);
            }
        });
        view.findViewById(R.id.hardMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("hardMode");
                dialog.dismiss();
                startGame(GameDifficulty.Hard);
            }
        });

        view.findViewById(R.id.challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("challengeMode");
                dialog.dismiss();
                startGame(GameDifficulty.Challenge);
            }
        });

        view.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs for every dismissal, whether from a button, back or a touch outside, so
        // popupShowing is released and the next tap on new game can open the dialog again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupShowing = false;
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Requests an interstitial. On success the ad is stored with callbacks that clear the field
     * once it is used; on failure the field stays null, and maybeShowInterstitial requests again
     * on a later turn.
     */
    public void loadInterstitialAd() {


        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                if (interstitialAd == null) {
                    return;
                }
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After the ad closes, the next one is requested at once and the game is
                        // launched here, since startGame skipped the launch.
                        interstitialAd = null;
                        loadInterstitialAd();
                        Intent intent = new Intent(MainActivity.this, GameActivity.class);
                        intent.putExtra("isNewGame", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // startGame skipped the launch for this ad too, so the game starts here.
                        interstitialAd = null;
                        Intent intent = new Intent(MainActivity.this, GameActivity.class);
                        intent.putExtra("isNewGame", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing on show keeps a second request from showing this ad again while
                        // it is on screen; the callback object still receives the dismiss
                        // afterwards.
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Forwards to the analytics instance held by AppApplication.
     */
    public void logEvent(String eventName) {
        ((AppApplication) getApplication()).logEvent(eventName);
    }

    /**
     * One pager page showing the preview image for a board size; the size index travels in the
     * fragment arguments.
     */
    public static class LevelFragment extends Fragment {
        private int level;


        /**
         * level selects the preview image: 0 is 6x6, 1 is 9x9, 2 is 12x12. Any other value keeps
         * the layout's default image. It is kept in the arguments, so a recreated page keeps it.
         */
        public void setLevel(int index) {
            this.level = index;
            Bundle args = new Bundle();
            args.putInt("level", index);
            setArguments(args);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            if (getArguments() != null) {
                // With no arguments the field stays 0, and a missing key also reads as 0, so
                // either way the 6x6 image is shown.
                this.level = getArguments().getInt("level");
            }
            View view = inflater.inflate(R.layout.fragment_game_level, null);
            ImageView imageView = view.findViewById(R.id.lv_image);
            if (this.level == 0) {
                imageView.setImageResource(R.drawable.icon_default_6x6);
            } else if (this.level == 1) {

                imageView.setImageResource(R.drawable.icon_default_9x9);
            } else if (this.level == 2) {

                imageView.setImageResource(R.drawable.icon_default_12x12);
            }
            return view;
        }
    }

    /**
     * Creates one LevelFragment per page with the page position as its level; the page count is
     * fixed by the constructor, 3 in onCreate.
     */
    static public class LevelPagerAdapter extends FragmentStateAdapter {

        private int pageCount;

        public LevelPagerAdapter(@NonNull FragmentManager fm,
                                 @NonNull Lifecycle lifecycle, int pageCount) {
            super(fm, lifecycle);
            this.pageCount = pageCount;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            LevelFragment levelFragment = new LevelFragment();
            levelFragment.setLevel(position);
            return levelFragment;
        }

        @Override
        public int getItemCount() {
            return this.pageCount;
        }
    }

    /**
     * Exits only on a second back press within 2000 ms of the stored one. Example: a press at
     * 10000 ms is stored; a press at 11500 ms (1500 ≤ 2000) calls super and leaves, while one at
     * 12500 ms (2500 > 2000) just stores the new time.
     */
    @Override
    public void onBackPressed() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastBackPressTime > 2000) {
            lastBackPressTime = clickTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must exist before the theme switch because it holds pref_theme, and the theme is
        // set before setContentView so the inflated views pick it up.
        prefs = new PreferenceStore(MainActivity.this);

        int theme = prefs.getInt("pref_theme", 1);
        switch (theme) {
            case 1:
                setTheme(R.style.AppTheme_NoActionBar);
                break;
            case 2:
                setTheme(R.style.AppTheme_Yellow_NoActionBar);
                break;
            case 3:
                setTheme(R.style.AppTheme_Black_NoActionBar);
                break;
        }

        setContentView(R.layout.activity_main);

        levelTitle = findViewById(R.id.level_title);
        MaterialCardView leftArrow = findViewById(R.id.left_arrow_cv);
        MaterialCardView rightArrow = findViewById(R.id.right_arrow_cv);
        pager = findViewById(R.id.pager);
        savedGameButton = findViewById(R.id.saved_game_mb);
        newGameButton = findViewById(R.id.new_game_mb);


        // Page titles by position; they share the pager index with GameType.getValidGameTypes() in
        // startGame, so both must be in the same order.
        String[] titles = new String[]{"6x6", "9x9", "12x12"};
        // GameType.valueOf throws IllegalArgumentException if the stored name is not a GameType
        // constant; with nothing stored it falls back to Default_9x9.
        GameType lastChosenGameType =
                GameType.valueOf(prefs.getString("lastChosenGameType", GameType.Default_9x9.name()));

        LevelPagerAdapter adapter = new LevelPagerAdapter(getSupportFragmentManager(), getLifecycle(), 3);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The left arrow hides on the first page and the right one on the last, position 2
                // of the three.
                leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                rightArrow.setVisibility(position == 2 ? View.INVISIBLE : View.VISIBLE);
                levelTitle.setText(titles[position]);
            }
        });
        attachPressEffect(findViewById(R.id.stats));
        attachPressEffect(findViewById(R.id.options));
        findViewById(R.id.stats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, StatsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(pager.getCurrentItem() > 0 ? pager.getCurrentItem() - 1 : 0);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the last page this would wrap to 0, but the right arrow is invisible there,
                // so a click moves exactly one page right.
                pager.setCurrentItem(pager.getCurrentItem() < 2 ? pager.getCurrentItem() + 1 : 0);
            }
        });
        List<GameType> validGameTypes = GameType.getValidGameTypes();
        // Opens on the last chosen size; indexOf gives -1 if that type is not among the valid
        // ones.
        pager.setCurrentItem(validGameTypes.indexOf(lastChosenGameType));
        savedGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEvent("continue_game");
                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                // Continues rather than starts a game: the same extra is true on every new-game
                // launch.
                intent.putExtra("isNewGame", false);
                startActivity(intent);
            }
        });
        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDifficultyDialog();
            }
        });

        // Preloads the first interstitial so it can be ready by the second new-game request.
        loadInterstitialAd();
        ((AppApplication) getApplication()).setSource("GooglePlay");
        // Logs the theme as an event such as Theme_2, using 1 when no theme is stored.
        logEvent("Theme_" + prefs.getInt("pref_theme", 1));


    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();

    }

    /**
     * Called once per new-game request. The counter goes to 1, then to 2, which resets it to 0, so
     * only every second request can show an ad. If an ad is loaded it is shown and true leaves the
     * launch to its callbacks; otherwise a load is started and false lets the caller launch right
     * away.
     */
    public boolean maybeShowInterstitial() {
        gameCounter++;
        if (gameCounter >= 2) {
            gameCounter = 0;
            if (interstitialAd != null) {
                interstitialAd.show(this);
                return true;
            } else {
                loadInterstitialAd();
            }
        }
        return false;

    }
}
