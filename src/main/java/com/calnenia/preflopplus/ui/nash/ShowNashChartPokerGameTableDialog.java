/*
 * Opens a title-less dialog that shows a picture of the poker table for the settings held in a
 * NashChartState. A bitmap sized to the screen width is produced through PreflopAsyncExecutor. The
 * foreground command then swaps the loading view for the finished image.
 */
package com.calnenia.preflopplus.ui.nash;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.ui.renderer.GameTableRenderer;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

import java.util.Collections;

/**
 * Shows the poker game table for the current nash chart settings, rendered in the background.
 */
@SuppressWarnings("PMD.DataflowAnomalyAnalysis")
class ShowNashChartPokerGameTableDialog extends Dialog {

    /**
     * Created for each dialog from the owning activity and used once, in the constructor.
     */
    private final PreflopAsyncExecutor preflopAsyncExecutor;

    @SuppressWarnings("PMD.ExcessiveMethodLength")
    ShowNashChartPokerGameTableDialog(final Activity activity, final NashChartState state) {
        super(activity);
        preflopAsyncExecutor = new PreflopAsyncExecutor(activity);

        // Android requires window features to be requested before content is set, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nash_chart_poker_game_table);

        // Screen metrics are read before the task starts. Only widthPixels is used, as the width
        // passed to the renderer.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        preflopAsyncExecutor.execute(new BackgroundCommand<Bitmap>() {

            @Override
            public Bitmap execute() {
                GameTableRenderer gameTableRenderer = new GameTableRenderer(activity, outMetrics.widthPixels);
                // The key copies six chart settings from the state, in the order DataLookupKey's
                // constructor takes them. The puzzle built from it has an empty NashResult list.
                DataLookupKey dataLookupKey = new DataLookupKey(state.getShoveOrCall(), state.getAnte(), state.getTableSize(), state.getHeroPosition(), state.getVillainPosition(),
                        state.getEffectiveStacksize());
                Bitmap generatedBitmap = gameTableRenderer.renderGame(new TrainingPuzzle(new NashResult(Collections.EMPTY_LIST), dataLookupKey, null, null));
                return generatedBitmap;
            }
        }, new ForegroundCommand<Bitmap>() {

            @Override
            public void execute(Bitmap generatedBitmap) {
                // Receives the bitmap returned by the command above. Views are looked up in the
                // dialog's own content; the image is made visible and the loading view is hidden
                // with GONE so it no longer takes space.
                ImageView trainingPuzzleView = (ImageView) findViewById(R.id.nash_chart_poker_game_table_image);
                trainingPuzzleView.setVisibility(View.VISIBLE);
                trainingPuzzleView.setImageBitmap(generatedBitmap);

                findViewById(R.id.nash_chart_poker_game_table_loading).setVisibility(View.GONE);
            }

        });

    }
}
