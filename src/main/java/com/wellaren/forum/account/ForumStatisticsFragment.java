/*
 * Loads and shows a forum's statistics as a themed list card. onCreate keeps the application
 * context, and onActivityCreated reads the module id, looks up the forum, hides the card and the
 * empty view, then starts a LoadStatisticsTask. In the background the task loads the forum config
 * if the forum has none, then fetches the statistics. When it finishes, it turns each non-null
 * count into a StatisticItem for a new StatisticsCard, or shows the empty view, and then fades out
 * the progress bar. The refresh menu item and an activity result with request code 111 both start
 * a new task.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.abdalrowf.news2.R;
import com.wellaren.common.ColorUtils;
import com.wellaren.common.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.entity.StatisticItem;
import com.wellaren.entity.forum.Forum;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.util.AsyncLoadTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate and read by onCreateView, the cards and the task, so it must be set before
     * the view is inflated.
     */
    protected ApplicationContext appContext;
    /**
     * Comes from the fragment arguments and keys every data-store call in LoadStatisticsTask.
     */
    protected long moduleId;
    private Forum forum;
    private CardViewNative statisticsCard;
    private TextView emptyView;
    /**
     * The latest load task; onOptionsItemSelected checks its status so that refreshes do not
     * overlap.
     */
    private LoadStatisticsTask loadTask;

    /**
     * Builds one row per StatisticItem, so items must be assigned before init() runs initChildren.
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.CardWithList {


        List<StatisticItem> items;

        private List<it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject> rows;


        public StatisticsCard(final Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
            final StatisticsHeaderCard header = new StatisticsHeaderCard(getContext());
            header.setTitle(ForumStatisticsFragment.this.getString(R.string.statistics));
            return header;
        }

        @Override
        protected final void initCard() {
            setUseEmptyView(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject> initChildren() {
            // The row list is rebuilt from items on every initChildren call, so rows from an
            // earlier build never carry over.
            this.rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject>();
            // Add items
            for (final StatisticItem item : this.items) {
                final StatisticsRow stats = new StatisticsRow(this);
                stats.label = item.name;
                stats.value = item.value;
                // Every row shares the same list icon; only the label and value differ.
                stats.iconRes = R.drawable.ic_view_list_grey600_18dp;

                this.rows.add(stats);
            }

            return this.rows;
        }

        @Override
        public final View setupChildView(final it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject row, final View convertView) {
            final TextView rowLabelView = (TextView) convertView.findViewById(R.id.row_label);
            final TextView rowValueView = (TextView) convertView.findViewById(R.id.row_value);

            // The row layouts must give their icon view the support library's icon id, or this
            // lookup finds nothing.
            final ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

            final StatisticsRow statsRow = (StatisticsRow) row;
            rowLabelView.setText(statsRow.label);
            // Values longer than 20 characters are cut to their first 19 plus "...": a
            // 25-character value shows as 22 characters. Tapping the row toasts the full value.
            if (statsRow.value.length() > 20)
                rowValueView.setText(statsRow.value.substring(0, 19) + "...");
            else
                rowValueView.setText(statsRow.value);

            icon.setImageResource(statsRow.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return convertView;
        }

        @Override
        public final int getChildLayoutId() {
            // Only the exact string "DARK" picks the dark row layout; any other theme value gets
            // the light one.
            if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_statistics_cardwithlist_item_dark;
            else
                return R.layout.forum_statistics_cardwithlist_item_light;
        }

        /**
         * Holds the text and icon for one row; its click listener shows the untruncated value in a
         * long toast.
         */
        public final class StatisticsRow extends it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject {

            public String label;
            public String value;

            public int iconRes;

            public StatisticsRow(final it.gmariotti.cardslib.library.internal.Card card) {
                super(card);
                setOnItemClickListener(new it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener() {

                    @Override
                    public void onItemClick(final it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject row) {
                        final StatisticsRow r = (StatisticsRow) row;
                        Toast.makeText(appContext, r.value, Toast.LENGTH_LONG).show();
                    }

                });
            }
        }

        /**
         * Header with an optional remote icon and a title coloured for the theme.
         */
        public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.internal.CardHeader {

            public String iconUrl;

            public StatisticsHeaderCard(final Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void setupInnerViewElements(final View view) {
                if (view != null) {
                    final SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (image != null) {
                        // With a null or empty iconUrl the icon view is hidden instead of left
                        // blank.
                        if (TextUtils.isEmpty(this.iconUrl)) {
                            image.setVisibility(View.GONE);
                        } else {

                            try {

                                // Fresco loads the icon without auto-playing animations, and
                                // passing the old controller lets the view reuse it on rebind. A
                                // bad URL or load failure is logged, and the title is still set
                                // below.
                                final PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.iconUrl)).build());
                                builder.setAutoPlayAnimations(false);
                                image.setController(builder
                                        .setOldController(image.getController()).build());
                            } catch (final Exception err) {
                                ErrorLogger.log(err);
                            }
                        }
                    }

                    final TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
                    if (titleView != null) {
                        // mTitle holds the text given to setTitle in initCardHeader.
                        titleView.setText(mTitle);

                        if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
                            titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        else
                            titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }
    }

    /**
     * Waits for the fade-out to end, then sets the bar to GONE so it does not stay shown once the
     * animation stops.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(final ProgressBar progressBar) {
            super();
            this.progressBar = progressBar;
        }

        public final void onAnimationEnd(final Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }

        public final void onAnimationRepeat(final Animation animation) {
        }

        public final void onAnimationStart(final Animation animation) {
        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the refresh item never appears.
        setHasOptionsMenu(true);
        this.appContext = ((ApplicationContext) getActivity().getApplicationContext());
    }

    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (this.appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        else
            return inflater.inflate(R.layout.forum_statistics_light, null);
    }


    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is missing, so the lookups then run with module id
        // 0.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");

        this.forum = this.appContext.forumDataStore.getForum(this.moduleId);

        // The card and the empty view are found through the activity. Both start hidden until the
        // task result decides which one to show.
        this.statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        statisticsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        this.loadTask = new LoadStatisticsTask();
        this.loadTask.execute();
    }

    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            final MenuItem itemRefreshIcon = menu.findItem(R.id.menu_refresh);
            // Picks a refresh icon that contrasts with the action bar colour. An unparsable colour
            // string throws from parseColor; it is logged and the item keeps the icon from the
            // menu resource.
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadata.theme.ActionBarBgColor)) == Color.WHITE) {
                itemRefreshIcon.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                itemRefreshIcon.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // A new load starts only when there is no task yet or the last one has finished, so
            // repeated taps during a load do nothing.
            if ((this.loadTask == null) || (this.loadTask.status == AsyncLoadTask.Status.FINISHED)) {
                this.loadTask = new LoadStatisticsTask();
                this.loadTask.execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 always reloads, whatever the result code, without checking whether a
        // task is still running.
        if (requestCode == 111) {
            this.loadTask = new LoadStatisticsTask();
            this.loadTask.execute();
        }
    }

    private final class LoadStatisticsTask extends AsyncLoadTask {
        /**
         * Any exception is logged and turned into null, which onPostExecute handles like a failed
         * result: the empty view shows and no toast appears.
         */
        private ForumDataStore.ServiceResult<ForumStatistics> fetchStatistics() {
            try {
                // The config is loaded before the statistics only when the forum does not have one
                // yet.
                if (forum.config == null) {
                    appContext.forumDataStore.loadConfig(moduleId);
                }
                return appContext.forumDataStore.getStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        @Override
        protected final Object doInBackground() {
            return fetchStatistics();
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null here; the resulting exception is logged and the load goes
                // ahead without a visible spinner.
                final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (final Exception err) {
                ErrorLogger.log(err);
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            final ForumDataStore.ServiceResult<ForumStatistics> sResult = (ForumDataStore.ServiceResult<ForumStatistics>) result;
            // A detached fragment cannot resolve strings or touch its views, so the result is
            // dropped and the progress bar is left as it is.
            if (!ForumStatisticsFragment.this.isAdded()) {
                // Fragment is no longer attached
            } else {
                if ((sResult != null) && (sResult.success) && (sResult.data != null)) {
                    // The default DecimalFormat groups digits by locale, so 1234567 shows as
                    // "1,234,567" in an English locale.
                    DecimalFormat myFormatter = new DecimalFormat();
                    List<StatisticItem> items = new ArrayList<StatisticItem>();
                    // Stats
                    if (sResult.data.totalThreads != null) {
                        StatisticItem item = new StatisticItem();
                        item.name = ForumStatisticsFragment.this.getString(R.string.total_threads);
                        item.value = myFormatter.format(sResult.data.totalThreads);
                        items.add(item);
                    }
                    if (sResult.data.totalPosts != null) {
                        StatisticItem item = new StatisticItem();
                        item.name = ForumStatisticsFragment.this.getString(R.string.total_posts);
                        item.value = myFormatter.format(sResult.data.totalPosts);
                        items.add(item);
                    }
                    if (sResult.data.totalMembers != null) {
                        StatisticItem item = new StatisticItem();
                        item.name = ForumStatisticsFragment.this.getString(R.string.total_members);
                        item.value = myFormatter.format(sResult.data.totalMembers);
                        items.add(item);
                    }
                    if (sResult.data.activeMembers != null) {
                        StatisticItem item = new StatisticItem();
                        item.name = ForumStatisticsFragment.this.getString(R.string.active_members);
                        item.value = myFormatter.format(sResult.data.activeMembers);
                        items.add(item);
                    }
                    if (sResult.data.totalOnline != null) {
                        StatisticItem item = new StatisticItem();
                        item.name = ForumStatisticsFragment.this.getString(R.string.total_online);
                        item.value = myFormatter.format(sResult.data.totalOnline);
                        items.add(item);
                    }
                    if (sResult.data.guestOnline != null) {
                        StatisticItem item = new StatisticItem();
                        item.name = ForumStatisticsFragment.this.getString(R.string.guest_online);
                        item.value = myFormatter.format(sResult.data.guestOnline);
                        items.add(item);
                    }

                    // When all six counts are null, the result is treated as empty even though the
                    // request succeeded.
                    if (items.size() > 0) {
                        final StatisticsCard newCard = new StatisticsCard(ForumStatisticsFragment.this.appContext);
                        newCard.items = items;
                        // init() must come after items is set, because building the children reads
                        // it.
                        newCard.init();
                        // The first load attaches the card; later loads replace it, so a refresh
                        // swaps in the new rows.
                        if (statisticsCard.getCard() == null) {
                            statisticsCard.setCard(newCard);
                        } else {
                            statisticsCard.replaceCard(newCard);
                        }
                        statisticsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statisticsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // After a failure a toast appears only when the result carries a non-empty
                    // message; a null result shows just the empty view.
                    if (sResult != null) {
                        if ((sResult.message != null) && (sResult.message.length() > 0)) {

                            Toast.makeText(ForumStatisticsFragment.this.getActivity(), sResult.message, Toast.LENGTH_LONG).show();

                        }
                    }

                }
                // The bar fades out with the fast fade animation, and ProgressHideListener hides
                // it once the fade ends.
                try {
                    if (ForumStatisticsFragment.this.getView() != null) {
                        final ProgressBar progressBar = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
                        final Animation animation = AnimationUtils.loadAnimation(ForumStatisticsFragment.this.getActivity(), R.anim.fade_out_fast);
                        animation.setAnimationListener(new ProgressHideListener(progressBar));
                        progressBar.startAnimation(animation);
                    }
                } catch (final Exception err) {
                    ErrorLogger.log(err);
                }
            }
        }
    }


}
