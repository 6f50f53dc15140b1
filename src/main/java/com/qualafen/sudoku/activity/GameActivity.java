/*
 * Runs one Sudoku game screen and connects the board, keyboard and special-button views to a
 * GameController that reports ticks, mistakes and wins back to this activity. onCreate applies the
 * stored theme, wires the controller and views, preloads the banner, interstitial, rewarded and
 * rewarded-interstitial ads, and then starts a new game or restores a saved one. The dialogOpen
 * flag keeps the pause, theme, reward-offer and lost dialogs from opening together, and each
 * dialog pauses the timer while it is open. The timer is paused while full-screen ads are shown
 * and resumed when they close, unless the game has ended.
 */
package com.qualafen.sudoku.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import listener.ActivityCallbacks;
import listener.GameEventListener;
import listener.TimerListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.qualafen.sudoku.R;
import com.qualafen.sudoku.controller.GameController;
import com.qualafen.sudoku.controller.Symbol;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;
import com.qualafen.sudoku.view.FieldLayout;
import com.qualafen.sudoku.view.KeyboardLayout;
import com.qualafen.sudoku.view.SpecialButtonLayout;

import java.util.List;

import model.GameSolution;
import app.base.AppRater;
import app.base.BaseActivity;
import app.audio.SoundSetup;
import util.ThemeUtils;
import ui.DialogUtils;
import ui.WinDialog;
import storage.GameLoader;
import data.GameRepository;
import data.GameStateStore;
import storage.PreferenceStore;

/**
 * Acts as the controller's timer, game-event and activity-callback listener, so the controller
 * drives the timer text, the mistake counter and the win dialog through the overrides below.
 */
public class GameActivity extends BaseActivity implements GameEventListener, ActivityCallbacks, TimerListener {
    private FieldLayout fieldLayout;
    private KeyboardLayout keyboardLayout;
    private SpecialButtonLayout specialButtonLayout;
    private TextView timerView;
    private TextView mistakeView;
    private TextView difficultyView;
    private PreferenceStore prefs;
    private GameController gameController;
    /**
     * Set by onGameWon and cleared whenever a game starts or is restored; ad-dismiss callbacks,
     * updateTimer, onPause, onResume and onMistake check it so a finished game's timer is never
     * restarted.
     */
    private boolean gameEnded = false;
    /**
     * Given the controller in onCreate; onGameWon calls prepareResult on it before reading the
     * best time for the current type and difficulty.
     */
    private GameStateStore scoreTracker = new GameStateStore(this);
    /**
     * Passed to GameRepository.loadGame when no puzzle is ready; onDestroy clears its queued
     * messages.
     */
    private RestartHandler restartHandler = new RestartHandler(this);
    private InterstitialAd interstitialAd = null;
    /**
     * Set when an interstitial is requested before one has loaded, so the load callback shows it
     * as soon as it arrives.
     */
    private boolean showInterstitialOnLoad = false;
    private View gameView;
    private AdView bannerAd;
    private FrameLayout adContainer;
    /**
     * The global-layout listener stays registered and fires on every layout pass, so this flag
     * makes sure the banner is loaded once.
     */
    private boolean bannerRequested = false;

    private RewardedAd rewardedAd = null;
    /**
     * Same role as showInterstitialOnLoad, but for the rewarded ad requested through
     * showRewardedAd.
     */
    private boolean showRewardOnLoad = false;
    private RewardedInterstitialAd rewardedInterstitialAd = null;
    private Dialog lostDialog = null;
    private Dialog chooseGameDialog  = null;
    /**
     * Guard shared by every dialog here: a dialog opens only when this is false, and its dismiss
     * listener sets it back.
     */
    private boolean dialogOpen = false;
    /**
     * Lets onResume skip resuming the timer on the activity's first resume, because the game-start
     * path in onCreate has already resumed it.
     */
    private boolean firstResume = true;
    /**
     * Counts new games started from the lost dialog; it resets after every second one, and that
     * one also shows an interstitial.
     */
    private int consecutiveLosses = 0;
    /**
     * Converts the screen width from pixels to density-independent units, for example 1080 px at
     * density 2.75 gives 392, and asks the ads library for a portrait anchored adaptive banner of
     * that width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Sizes the banner before loading it; it is called only from the layout listener in onCreate,
     * after the container has been laid out.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }
    /**
     * Rebuilds the board from the first solution GameLoader returns, running the same view setup
     * as startNewGame; if the loader returns nothing, it falls back to a new game.
     */
    private void restoreSavedGame() {
        List<GameSolution> solutions = new GameLoader(this, prefs).load();
        if(solutions.size() > 0) {
            gameEnded = false;
            gameController.setSolution(solutions.get(0));
            fieldLayout.restore(prefs, gameController);
            keyboardLayout.setKeyBoard(gameController.getKeyboardSymbols());
            // Selection is cleared and then moved to cell (0,0), so the top-left cell always
            // starts selected.
            gameController.selectCell(null);
            // Re-applies the stored elapsed time through the controller's setter before the timer
            // resumes.
            gameController.setTime(gameController.getTime());
            gameController.selectCellAt(0,0);
            fieldLayout.setSymbols(Symbol.Default);
            keyboardLayout.setSymbols(Symbol.Default);
            gameController.resumeTimer();
            difficultyView.setText(getString(gameController.getDifficulty().getStringResID()));
            // The reward mistake counter is not reset here, so a restored game keeps its stored
            // value.
            mistakeView.setText(getString(R.string.mistakes) + ":" + gameController.getMistakes());
        }
        else {
            startNewGame();
        }
    }
    /**
     * Reads the last chosen type and difficulty from preferences, with 9x9 and Easy as defaults.
     * If the repository already holds a puzzle for them, the game starts at once; if not, a
     * choose-game dialog is shown and the repository loads one, with restartHandler passed along
     * so this method can run again.
     */
    private void startNewGame() {
        GameRepository repository = GameRepository.getInstance(getApplicationContext());
        // Enum.valueOf throws IllegalArgumentException if the stored name does not match a
        // constant.
        GameType type = GameType.valueOf(prefs.getString("lastChosenGameType", GameType.Default_9x9.name()));
        GameDifficulty difficulty = GameDifficulty.valueOf(prefs.getString("lastChosenDifficulty", "Easy"));
        // Builds the analytics event name from the enum names, for example play_Default_9x9_Easy.
        trackEvent("play_" + type.name() + "_" + difficulty.name());
        if (repository.hasGame(type, difficulty)) {
            // Dismisses any choose-game dialog from an earlier pending load once a puzzle is
            // available.
            DialogUtils.dismiss(chooseGameDialog);
            gameEnded = false;
            gameController.startGame(type, difficulty);
            fieldLayout.restore(prefs, gameController);
            keyboardLayout.setKeyBoard(gameController.getKeyboardSymbols());
            gameController.selectCell(null);
            gameController.setTime(gameController.getTime());
            gameController.selectCellAt(0,0);
            fieldLayout.setSymbols(Symbol.Default);
            keyboardLayout.setSymbols(Symbol.Default);
            gameController.resumeTimer();
            difficultyView.setText(getString(gameController.getDifficulty().getStringResID()));
            mistakeView.setText(getString(R.string.mistakes) + ":" + gameController.getMistakes());
            // Each new game gets five mistakes before the lost dialog; onMistake counts down this
            // stored value.
            prefs.putInt("reward_mistakes_count", 5);
        }
        else {
            DialogUtils.dismiss(chooseGameDialog);
            // The previous dialog is dismissed before its reference is replaced, so only one
            // choose-game dialog is tracked.
            chooseGameDialog = DialogUtils.createChooseGameDialog(this);
            repository.loadGame(type, difficulty, restartHandler);
        }
    }

    /**
     * Loads a rewarded interstitial into the rewardedInterstitialAd field. On dismissal the field
     * is cleared and the next one is loaded, so a fresh ad is ready for the next lost game; on
     * failure the field is only cleared, and no retry follows.
     */
    private void loadRewardedInterstitialAd() {
        RewardedInterstitialAd.load(this, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                rewardedInterstitialAd = ad;
                if (rewardedInterstitialAd == null) {
                    return;
                }
                rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedInterstitialAd = null;
                        loadRewardedInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        rewardedInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedInterstitialAd = null;
            }
        });
    }
    /**
     * Loads a rewarded ad into rewardedAd. If showRewardOnLoad was set by showRewardedAd, the ad
     * is shown as soon as it loads. The timer pauses while the ad is on screen and resumes on
     * dismissal unless the game has ended, and dismissal also starts loading the next ad.
     */
    private void loadRewardedAd() {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                if (rewardedAd == null) {
                    return;
                }
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                        loadRewardedAd();
                        if(!gameEnded) {
                            gameController.resumeTimer();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        gameController.pauseTimer();
                    }
                });
                // Clears the flag before showing, so later loads triggered by dismissal do not
                // show an ad by themselves.
                if (showRewardOnLoad && rewardedAd != null) {
                    showRewardOnLoad = false;
                    rewardedAd.show(GameActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            int rewardAmount = rewardItem.getAmount();
                            // Writes the reward amount into the stored hint count and then
                            // refreshes the hint badge, which reads that stored value.
                            prefs.putInt("hintsCountKey", rewardAmount);
                            specialButtonLayout.updateHintCount();
                        }
                    });
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
            }
        });
    }
    /**
     * Switches to the theme stored in pref_theme (1, 2 or 3; any other value keeps the current
     * theme) and recolors the already inflated views. Each header icon and text view is tinted
     * with custom_gametxt, the game background uses custom_background, and ThemeUtils handles the
     * rest of the main content.
     */
    private void applyTheme() {
        int theme = prefs.getInt("pref_theme", 1);

        if (theme == 1) {
            setTheme(R.style.AppTheme_NoActionBar);
        } else if (theme == 2) {
            setTheme(R.style.AppTheme_Yellow_NoActionBar);
        } else if (theme == 3) {
            setTheme(R.style.AppTheme_Black_NoActionBar);
        }

        TypedArray array = getTheme().obtainStyledAttributes(
                new int[]{
                        R.attr.custom_colorPrimary,
                        R.attr.custom_background,
                        R.attr.custom_gametxt,
                });
        int[] colors = new int[3];
        // getColor falls back to 0 (transparent) when the theme does not define an attribute.
        for (int i = 0, n = colors.length; i < n; ++i)
            colors[i] = array.getColor(i, 0);
        // TypedArray must be recycled after use; the colors are copied into the int array first.
        array.recycle();
        ImageView back = findViewById(R.id.back_iv);
        ImageViewCompat.setImageTintList(back, ColorStateList.valueOf(colors[2]));
        ImageView changetheme = findViewById(R.id.theme_iv);
        ImageViewCompat.setImageTintList(changetheme, ColorStateList.valueOf(colors[2]));
        ImageView pause = findViewById(R.id.pause_iv);
        ImageViewCompat.setImageTintList(pause, ColorStateList.valueOf(colors[2]));
        ImageView setting = findViewById(R.id.options_iv);
        ImageViewCompat.setImageTintList(setting, ColorStateList.valueOf(colors[2]));
        gameView.setBackgroundColor(colors[1]);
        timerView.setTextColor(colors[2]);
        difficultyView.setTextColor(colors[2]);
        mistakeView.setTextColor(colors[2]);
        specialButtonLayout.refresh();

        ThemeUtils.applyTheme(findViewById(R.id.main_content), getTheme());
    }
    /**
     * Shrinks the view to 80% on touch-down and restores it on release or cancel, each over 50 ms.
     * Returning false leaves the event unconsumed, so the click listeners set in onCreate still
     * fire.
     */
    private void addPressEffect(View target) {
        if (target == null) {
            return;
        }
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Opens the pause screen unless the game has ended or another dialog is open. It hides the
     * board cells and pauses the timer, and both buttons close the screen through dismiss, so the
     * dismiss listener is the only place that shows the cells again and resumes the timer.
     */
    private void showPauseDialog() {
        if (gameEnded) {
            return;
        }
        if (dialogOpen) {
            return;
        }
        dialogOpen = true;
        fieldLayout.setCellVisible(false);
        gameController.pauseTimer();
        final Dialog pauseDialog = new Dialog(this, R.style.dialog_bottom_full);
        // Back and outside taps are disabled, so only the two buttons close the pause screen.
        pauseDialog.setCanceledOnTouchOutside(false);
        pauseDialog.setCancelable(false);
        Window window = pauseDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.popup_game_pause, null);
        TextView typeValue = view.findViewById(R.id.gametype_value_tv);
        typeValue.setText(gameController.getGameType().getDesString());
        TextView difficultyValue = view.findViewById(R.id.diff_value_tv);
        difficultyValue.setText(getResources().getString(gameController.getDifficulty().getStringResID()));
        TextView timeValue = view.findViewById(R.id.time_value_tv);
        timeValue.setText(formatTime(gameController.getTime()));
        view.findViewById(R.id.reset_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("pause_reset_button");
                // Resetting the board also restores the five-mistake allowance and rebuilds the
                // keyboard symbols before resetBoard runs; the mistake label is refreshed
                // afterwards to show the controller's count.
                prefs.putInt("reward_mistakes_count", 5);
                keyboardLayout.setKeyBoard(gameController.getKeyboardSymbols());
                gameController.resetBoard();
                mistakeView.setText(getString(R.string.mistakes) + ":" + gameController.getMistakes());
                pauseDialog.dismiss();
            }
        });
        view.findViewById(R.id.resume_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("pause_resume_button");
                pauseDialog.dismiss();
            }
        });
        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogOpen = false;
                fieldLayout.setCellVisible(true);
                gameController.resumeTimer();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        pauseDialog.show();
    }
    /**
     * Opens the theme picker and pauses the timer while it is open. Each theme button stores its
     * number, moves the check flag, re-themes the activity live through applyTheme and repaints
     * the card from the new theme's background. On dismissal the timer resumes and the final
     * choice is logged.
     */
    private void showThemeDialog() {
        if (dialogOpen) {
            return;
        }
        dialogOpen = true;
        gameController.pauseTimer();
        final Dialog dialog = new Dialog(this, R.style.dialog_bottom_full);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.theme_window, null);
        MaterialCardView themeCard = view.findViewById(R.id.themeView);
        View theme1Btn = view.findViewById(R.id.theme_1Btn);
        View theme2Btn = view.findViewById(R.id.theme_2Btn);
        View theme3Btn = view.findViewById(R.id.theme_3Btn);
        View theme1Flag = view.findViewById(R.id.theme_1Flag);
        View theme2Flag = view.findViewById(R.id.theme_2Flag);
        View theme3Flag = view.findViewById(R.id.theme_3Flag);
        // Only the flag matching the stored theme starts visible; a stored value outside 1-3
        // leaves all three hidden.
        final int theme = prefs.getInt("pref_theme", 1);
        if (theme == 1) {
            theme1Flag.setVisibility(View.VISIBLE);
        } else {
            theme1Flag.setVisibility(View.INVISIBLE);
        }
        if (theme == 2) {
            theme2Flag.setVisibility(View.VISIBLE);
        } else {
            theme2Flag.setVisibility(View.INVISIBLE);
        }
        if (theme == 3) {
            theme3Flag.setVisibility(View.VISIBLE);
        } else {
            theme3Flag.setVisibility(View.INVISIBLE);
        }
        theme1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putInt("pref_theme", 1);
                theme1Flag.setVisibility(View.VISIBLE);
                theme2Flag.setVisibility(View.INVISIBLE);
                theme3Flag.setVisibility(View.INVISIBLE);
                applyTheme();
                // Read from getTheme() after applyTheme, so the card takes the newly selected
                // theme's background color.
                int[] array = {R.attr.custom_background};
                TypedArray a = getTheme().obtainStyledAttributes(array);
                int color = a.getColor(0, 0);
                a.recycle();
                themeCard.setCardBackgroundColor(color);
            }
        });
        theme2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putInt("pref_theme", 2);
                theme1Flag.setVisibility(View.INVISIBLE);
                theme2Flag.setVisibility(View.VISIBLE);
                theme3Flag.setVisibility(View.INVISIBLE);
                applyTheme();
                int[] array = {R.attr.custom_background};
                TypedArray a = getTheme().obtainStyledAttributes(array);
                int color = a.getColor(0, 0);
                a.recycle();
                themeCard.setCardBackgroundColor(color);
            }
        });
        theme3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putInt("pref_theme", 3);
                theme1Flag.setVisibility(View.INVISIBLE);
                theme2Flag.setVisibility(View.INVISIBLE);
                theme3Flag.setVisibility(View.VISIBLE);
                applyTheme();
                int[] array = {R.attr.custom_background};
                TypedArray a = getTheme().obtainStyledAttributes(array);
                int color = a.getColor(0, 0);
                a.recycle();
                themeCard.setCardBackgroundColor(color);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogOpen = false;
                gameController.resumeTimer();
                trackEvent("ChooseTheme_" + prefs.getInt("pref_theme", 1));
            }
        });
        window.setContentView(view);
        // Unlike the other dialogs, this one sizes to its content and keeps the default cancel
        // behavior, so back or an outside tap also runs the dismiss listener.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    /**
     * Loads an interstitial and keeps it in interstitialAd until it is shown. The callback clears
     * the field as soon as the ad is displayed, so it is never shown twice, and it requests a
     * replacement on dismissal. The timer is paused while the ad is visible and resumed afterwards
     * unless the game has ended.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        if (interstitialAd == null) {
                            return;
                        }
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                loadInterstitialAd();
                                if(!gameEnded) {
                                    gameController.resumeTimer();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                                gameController.pauseTimer();
                            }
                        });
                        // Shows the ad right away when showInterstitialAd asked for one before it
                        // had loaded.
                        if (showInterstitialOnLoad && interstitialAd != null) {
                            showInterstitialOnLoad = false;
                            interstitialAd.show(GameActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }
    /**
     * Assumes the Application object is an AppApplication; every analytics event in this activity
     * goes through this call.
     */
    public void trackEvent(String eventName) {
        AppApplication application = (AppApplication) getApplication();
        application.logEvent(eventName);
    }
    /**
     * Shows a loaded interstitial at once; otherwise it marks one to be shown when it loads and
     * starts loading it.
     */
    public void showInterstitialAd() {

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {

            showInterstitialOnLoad = true;
            loadInterstitialAd();
        }
    }
    /**
     * Offers a rewarded video and pauses the timer while the offer is open. Choosing now dismisses
     * the offer first, so its listener resumes the timer before showRewardedAd runs, and the
     * rewarded ad's own callback pauses it again once the ad is shown.
     */
    public void showRewardAdsDialog() {
        if (dialogOpen) {
            return;
        }
        dialogOpen = true;
        gameController.pauseTimer();
        final Dialog adsDialog = new Dialog(this, R.style.dialog_bottom_full);
        adsDialog.setCanceledOnTouchOutside(false);
        adsDialog.setCancelable(false);
        Window window = adsDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.popup_reward_ads, null);
        view.findViewById(R.id.now_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
                showRewardedAd();
            }
        });
        view.findViewById(R.id.later_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
            }
        });
        adsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogOpen = false;
                gameController.resumeTimer();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        adsDialog.show();
    }
    /**
     * Shows the rewarded interstitial offered by the lost dialog. Earning the reward restores the
     * five-mistake allowance and closes that dialog. If no ad is loaded, a load starts and a
     * snackbar appears, but nothing is marked to show later, so the player has to tap again.
     */
    public void showRewardedInterstitialAd() {
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    prefs.putInt("reward_mistakes_count", 5);
                    if (lostDialog != null) {
                        lostDialog.dismiss();
                    }
                }
            });
        } else {
            loadRewardedInterstitialAd();
            Snackbar snackbar = Snackbar.make(gameView, getString(R.string.videoads_tips), Snackbar.LENGTH_SHORT);
            snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
            snackbar.show();
        }
    }
    /**
     * Shows the rewarded ad if one is loaded and, on reward, stores the reward amount as the hint
     * count. Otherwise it sets showRewardOnLoad, starts a load and shows a snackbar; the load
     * callback then shows the ad with the same reward handling.
     */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    int rewardAmount = rewardItem.getAmount();
                    prefs.putInt("hintsCountKey", rewardAmount);
                    specialButtonLayout.updateHintCount();
                }
            });
        } else {
            showRewardOnLoad = true;
            loadRewardedAd();
            Snackbar snackbar = Snackbar.make(gameView, getString(R.string.videoads_tips), Snackbar.LENGTH_SHORT);
            snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
            snackbar.show();
        }
    }
    /**
     * Called by the controller on each tick. It shows the elapsed time and, while the game has not
     * ended, calls startTimer again with this activity as the listener.
     */
    @Override
    public void updateTimer(int time) {
        timerView.setText(formatTime(time));
        if(!gameEnded) {
            gameController.startTimer(this);
        }
    }
    /**
     * Turns a count of seconds into zero-padded HH:MM:SS. For 3725: seconds = 5, minutes = (3720 /
     * 60) % 60 = 2, hours = (3725 - 2 - 5) / 3600 = 1, which gives 01:02:05. Hours are padded only
     * to two digits and are not wrapped.
     */
    public String formatTime(int time)
    {
        int seconds = time % 60;
        int minutes = ((time - seconds)/60) % 60;
        int hours = (time - minutes - seconds)/3600;

        StringBuilder hoursStr = new StringBuilder();
        StringBuilder minutesStr = new StringBuilder();
        StringBuilder secondsStr = new StringBuilder();

        if(seconds < 10)
            secondsStr.append("0").append(seconds);
        else
            secondsStr.append(seconds);

        if(minutes < 10)
            minutesStr.append("0").append(minutes);
        else
            minutesStr.append(minutes);

        if(hours < 10)
            hoursStr.append("0").append(hours);
        else
            hoursStr.append(hours);

        StringBuilder timeString = new StringBuilder();
        timeString.append(hoursStr).append(":").append(minutesStr).append(":").append(secondsStr);
        return timeString.toString();
    }
    /**
     * Marks the game ended, stops the timer and shows the win dialog with the type, difficulty,
     * time and hints used. After 500 ms it shows an interstitial and records a launch for the
     * rating prompt.
     */
    @Override
    public void onGameWon() {
        SoundSetup.playSound("sound_win.ogg");
        gameEnded = true;
        gameController.pauseTimer();
        gameController.registerWinListener(this);
        scoreTracker.prepareResult();
        boolean isRecord = false;
        // A win counts as a record only when no hints were used and the stored best time is not
        // lower than this time; for example, a best of 300 s and a time of 280 s gives a record.
        if(gameController.getHintsUsed() == 0 && scoreTracker.getRecord(gameController.getGameType(),gameController.getDifficulty()).getBestTime() >= gameController.getTime()){
            isRecord = true;
        }
        WinDialog dialog = new WinDialog(this, R.style.WinDialog);
        // The content is set after construction, so setResults and findViewById here rely on this
        // layout.
        dialog.getWindow().setContentView(R.layout.win_screen_layout);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        MaterialButton home = dialog.findViewById(R.id.home_mb);
        MaterialButton continueBtn = dialog.findViewById(R.id.new_game_mb);
        dialog.setResults(gameController.getGameType().getDesString(),
                getResources().getString(gameController.getDifficulty().getStringResID()),
                formatTime(gameController.getTime()), String.valueOf(gameController.getHintsUsed()), isRecord);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("win_home_button");
                GameActivity.this.finish();
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startNewGame();
                trackEvent("win_continue_button");
            }
        });
        Handler interstitialHandler = new Handler();
        interstitialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the player has already left through the home
                // button, so the activity's state is checked first.
                if (!isFinishing() && !isDestroyed()) {
                    showInterstitialAd();
                    AppRater.trackLaunch(GameActivity.this);
                }
            }
        }, 500);
    }
    /**
     * Refreshes the mistake label and then counts down the stored reward_mistakes_count allowance.
     * When the allowance reaches zero, the mistake limit setting is on and no other dialog is
     * open, the timer pauses and the lost dialog offers three choices: a rewarded replay, a new
     * game or a board reset.
     */
    @Override
    public void onMistake(int count) {
        mistakeView.setText(getString(R.string.mistakes) + ":" + gameController.getMistakes());
        if (gameEnded) {
            return;
        }
        int mistakesLeft = prefs.getInt("reward_mistakes_count", 5);
        mistakesLeft--;
        // The stored value never goes below 0, but the local value can. For example, a stored 0
        // becomes -1 here, 0 is saved, and the dialog path continues.
        prefs.putInt("reward_mistakes_count", mistakesLeft < 0 ? 0 : mistakesLeft);
        if (mistakesLeft > 0) {
            return;
        }
        // With the mistake limit turned off, the counter still runs down, but the game simply
        // continues.
        if (!prefs.getBoolean("pref_mistake_limit", true)) {
            return;
        }
        if (dialogOpen) {
            return;
        }
        dialogOpen = true;
        gameController.pauseTimer();
        // Any earlier lost dialog is dismissed before its reference is replaced.
        if (lostDialog != null) {
            lostDialog.dismiss();
        }
        lostDialog = new Dialog(this, R.style.dialog_bottom_full);
        lostDialog.setCanceledOnTouchOutside(false);
        lostDialog.setCancelable(false);
        Window window = lostDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.popup_game_lost, null);
        view.findViewById(R.id.play_again_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("mistake_playagain_button");
                // Leaves the dialog open; it closes only when showRewardedInterstitialAd reports
                // an earned reward.
                showRewardedInterstitialAd();
            }
        });
        view.findViewById(R.id.newgame_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("mistake_newgame_button");
                lostDialog.dismiss();
                startNewGame();
                // Every second new game started from this dialog also shows an interstitial and
                // restarts the count.
                consecutiveLosses++;
                if (consecutiveLosses >= 2) {
                    consecutiveLosses = 0;
                    showInterstitialAd();
                }
            }
        });
        view.findViewById(R.id.reset_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("mistake_reset_button");
                lostDialog.dismiss();
                prefs.putInt("reward_mistakes_count", 5);
                keyboardLayout.setKeyBoard(gameController.getKeyboardSymbols());
                gameController.resetBoard();
                // The dismiss listener below does not resume the timer, so the reset path resumes
                // it itself.
                gameController.resumeTimer();
                mistakeView.setText(getString(R.string.mistakes) + ":" + gameController.getMistakes());
            }
        });
        lostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogOpen = false;
                // Clearing the reference lets showRewardedInterstitialAd's reward callback skip
                // dismissing a dialog that is already gone.
                lostDialog = null;
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lostDialog.show();
    }
    /**
     * Applies the stored theme before setContentView so the inflated views use it. The controller
     * is created and every view that needs it is wired before any game starts, then all three
     * full-screen ad types are preloaded. Finally, the isNewGame extra, defaulting to true,
     * chooses between a new game and a restored one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        int theme = prefs.getInt("pref_theme", 1);
        if (theme == 1) {
            setTheme(R.style.AppTheme_NoActionBar);
        } else if (theme == 2) {
            setTheme(R.style.AppTheme_Yellow_NoActionBar);
        } else if (theme == 3) {
            setTheme(R.style.AppTheme_Black_NoActionBar);
        }
        setContentView(R.layout.activity_game_view);
        gameController = new GameController(prefs, getApplicationContext());
        gameView = findViewById(R.id.gameView);
        fieldLayout = findViewById(R.id.sudokuLayout);
        // The listeners are registered before startNewGame or restoreSavedGame, which drive the
        // timer and event callbacks through this activity.
        gameController.addTimerListener(this);
        gameController.addActivityCallbacks(this);
        gameController.addGameEventListener(this);
        scoreTracker.setGameController(gameController);
        keyboardLayout = findViewById(R.id.sudokuKeyboardLayout);
        keyboardLayout.setGameController(gameController);
        keyboardLayout.setFieldLayout(fieldLayout);
        specialButtonLayout = findViewById(R.id.sudokuSpecialLayout);
        // The special-button view gets the activity and must be initialized with the controller,
        // keyboard and preferences before a game starts.
        specialButtonLayout.setActivity(this);
        specialButtonLayout.init(gameController, keyboardLayout, prefs);
        timerView = findViewById(R.id.timerView);
        mistakeView = findViewById(R.id.mistake_tv);
        difficultyView = findViewById(R.id.difficultyText);
        addPressEffect(findViewById(R.id.back));
        addPressEffect(findViewById(R.id.theme));
        addPressEffect(findViewById(R.id.pause));
        addPressEffect(findViewById(R.id.options));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("themeBtn");
                showThemeDialog();
            }
        });
        findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("pauseBtn");
                showPauseDialog();
            }
        });
        findViewById(R.id.options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("settingBtn");
                Intent settingsIntent =new Intent(GameActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The banner is added to its container now but only loaded after layout, when getAdSize
        // can be used.
        adContainer.addView(bannerAd);
        ViewTreeObserver observer = adContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bannerRequested) {
                    bannerRequested = true;
                    loadBanner();
                }
            }
        });
        // Pauses the game timer while the banner's ad content is open over the app and resumes it
        // on close unless the game has ended.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!gameEnded) {
                    gameController.resumeTimer();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                gameController.pauseTimer();
            }
        });
        loadInterstitialAd();
        loadRewardedAd();
        loadRewardedInterstitialAd();
        Intent parameters = getIntent();
        boolean newGame =  parameters != null ? parameters.getBooleanExtra("isNewGame", true) : true;

        if(newGame) startNewGame();
        else restoreSavedGame();

    }

    /**
     * Destroys the banner and then removes every queued message and callback from restartHandler,
     * so a pending message cannot call startNewGame after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
        if(restartHandler != null) {
            restartHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses the banner and then stops the game timer; startTimer runs first while the game is
     * still in progress, and pauseTimer is called last either way. Any exception from these calls
     * is caught and ignored.
     */
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
        try {
            if (!gameEnded) {
                gameController.startTimer(this);
            }
            gameController.pauseTimer();
        } catch (Exception e) {

        }
    }

    /**
     * Resumes the banner and, outside the first resume, resumes the game timer only when the game
     * is running and no dialog is open; an open dialog resumes it when it closes.
     */
    @Override
    public void onResume() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
        super.onResume();
        if (gameEnded || dialogOpen) {
        } else if (firstResume) {
        } else {
            gameController.resumeTimer();
        }
        firstResume = false;
    }

    // Shows an interstitial when the activity starts, unless the base activity says to skip it
    @Override
    protected void onStart() {
        super.onStart();
        if (!skipStartAd) {
            skipStartAd = true;
            showInterstitialAd();
        }
    }

    /**
     * Lets the base activity decide, on every stop, whether the next onStart may show an
     * interstitial.
     */
    @Override
    protected void onStop() {
        super.onStop();
        skipStartAd = shouldSkipStartAd();
    }

    /**
     * Static handler that keeps its own reference to the activity; any message it receives,
     * whatever its content, runs startNewGame again, which then rechecks whether the repository
     * has a puzzle.
     */
    private static class RestartHandler extends Handler {
        GameActivity activity;

        public RestartHandler(GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.startNewGame();
        }
    }
}
