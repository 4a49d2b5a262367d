package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.abdalrowf.news2.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.common.ColorUtils;
import com.wellaren.common.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.Forum;
import com.wellaren.forum.BaseFragment;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.util.AsyncLoadTask;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an account card and a forum card for one forum module. The search box appears only when
 * the host is MainActivity and the forum allows guest search or the user is signed in.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener 
{
	protected ApplicationContext appContext;	
	protected long moduleId;
	protected MenuItem searchItem = null;
	private Forum account;
	private CardViewNative accountCard;
	private CardViewNative forumCard;	
	private LoadCardsTask loadTask;
	private SearchView searchView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The theme name "DARK" picks the dark layouts here and in both cards; any other value
		// gets the light ones.
		if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);			
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Arguments
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Every later step dereferences account without a null check, so the data store must hold
		// a forum for this module id.
		account = appContext.forumDataStore.getForum(moduleId);
		
		// Cards
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until LoadCardsTask has loaded config and signed in, so
		// half-built cards are never shown.
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		
		// Load Card Data
		loadTask = new LoadCardsTask();
		// The card views must already be looked up, because onPostExecute fills them.
		loadTask.execute();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{		
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);		
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Visibility is decided from the account state when the menu is built. A later sign-in
			// changes it only once the menu is rebuilt.
			if (account.canGuestSearch() || account.isSignedIn()) {				
				if (getActivity() instanceof MainActivity) {					
					searchItem.setVisible(true);					
					searchView = (SearchView) searchItem.getActionView();
					// This inner catch lets the icon colouring below still run if the search view
					// setup fails.
					try {						
						searchView.setIconifiedByDefault(true);						
						searchView.setQueryHint(getString(R.string.search_hint));
						SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
		    			// Without the search service the view gets no searchable info, but the
		    			// listeners below are still attached.
		    			if (null != searchManager)
		    			{
		    				SearchableInfo searchInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
		    				searchView.setSearchableInfo(searchInfo);
		    			}
		    			searchView.setOnQueryTextListener(this);
		    			searchView.setOnCloseListener(this);
					}
					catch (Exception ex) {
						ErrorLogger.log(ex);
					}					
						
					// White icons are used when white contrasts with the action bar colour, black
					// otherwise. An unparsable colour string throws, the outer catch logs it, and
					// the menu's default icons stay.
					if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadata.theme.ActionBarBgColor)) ==  Color.WHITE)  {				
						refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
						searchItem.setIcon(R.drawable.ic_search_white_24dp);
					} else {
						refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
						searchItem.setIcon(R.drawable.ic_search_black_24dp);
					}	
				}
				else {					
					searchItem.setVisible(false);	
				}				
			}
			else {
				
				searchItem.setVisible(false);
			}
		}		
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.menu_refresh) {
			// Taps while a load is running are ignored, so only one LoadCardsTask runs at a time.
			if (loadTask == null || loadTask.status == AsyncLoadTask.Status.FINISHED) {
				loadTask = new LoadCardsTask();
				loadTask.execute();
			}
		} 	
		return super.onOptionsItemSelected(item);
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 reloads the cards.
		if (requestCode == 111) {			
			loadTask = new LoadCardsTask();
			loadTask.execute();			
		}		
	}
	
	//
	// SearchView
	//
    @Override
    public boolean onClose() {
        // Returning false keeps SearchView's default close behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves suggestion handling to SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {  
    	Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
    	intent.putExtra("ARG_SEARCH_QUERY", query);
    	appContext.startActivity(intent);        
    	// Returning true marks the query as handled, so SearchView sends no search intent of its
    	// own. Collapsing puts the action bar back in its normal state.
    	searchItem.collapseActionView();
    	return true;    	
    }
    
    //
    // HideProgressListener
    //
    final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progress) {
			progressBar = progress;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
    
	//
	// LoadCardsTask
	//
	private final class LoadCardsTask extends AsyncLoadTask {

		@Override
		protected void onPreExecute() {
			// getView() is null when the view is not created or already destroyed. The exception
			// is only logged.
			try {
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// Returns true, or false after logging any failure.
			return loadAccount();
		}

		@Override
		protected void onPostExecute(Object result) {
			
			// The background work can outlive the fragment. Once detached, getString() and
			// getActivity() are unusable, so nothing is drawn. The load result is not inspected:
			// the cards are built from the account's current state, so a failed sign-in shows the
			// signed-out items.
			if (!isAdded()) return;
			
			AccountCard accountCardData = new AccountCard(appContext);
			accountCardData.init();
            // The first load attaches the card; later loads go through replaceCard() on the view
            // that already holds one.
            if (accountCard.getCard() == null) {
            	accountCard.setCard(accountCardData);
            } else {
            	accountCard.replaceCard(accountCardData);
            }
            accountCard.setVisibility(View.VISIBLE);
            
            ForumCard forumCardData = new ForumCard(appContext);
            forumCardData.init();
            if (forumCard.getCard() == null) {
            	forumCard.setCard(forumCardData);
            } else {
            	forumCard.replaceCard(forumCardData);
            }
            forumCard.setVisibility(View.VISIBLE);
            
            try {
    			// The view can be gone by now even though the fragment is still added.
    			if (ForumAccountFragment.this.getView() != null) {
    				ProgressBar progressBar = (ProgressBar) ForumAccountFragment.this.getView().findViewById(R.id.progress);
    				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
    				animation.setAnimationListener(new HideProgressListener(progressBar));
    				progressBar.startAnimation(animation);
    			}
    		} catch (Exception ex) {
    			ErrorLogger.log(ex);
    		}             
		}
		
		@Override
		protected void onCancelled() {
			
		}
		
		/**
		 * Config is fetched only when missing, and sign-in runs only when there is no user, so
		 * repeat loads after a successful one do no network work.
		 */
		private Boolean loadAccount() {
			try
			{
				if (account.config == null) {
					appContext.forumDataStore.loadConfig(moduleId);
				}					
				
				if (account.user == null)
				{
					// Credentials already held by the data store win over the saved ones. Saved
					// credentials are copied in only when it has none.
					if (!appContext.forumDataStore.hasCredentials()) {
						String username = appContext.credentialStore.getUserName(account);
						String password = appContext.credentialStore.getPassword(account);
						appContext.forumDataStore.setCredentials(username, password);
					}						
					appContext.forumDataStore.signIn(moduleId);
				}
				return true;
			} 
			catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}
	}
	
	//
	// AccountCard
	//
	public final class AccountCard extends CardWithList {
		

		/**
		 * Items are rebuilt on every initChildren call. Their order is the order they are added.
		 */
		private List<CardWithList.ListObject> items;

		public AccountCard(Context context) {
			super(context);
		}
				
		@Override
		protected CardHeader initCardHeader() {
			AccountCardHeader header = new AccountCardHeader(getContext());
			// An empty user name falls back to the generic title and leaves avatarUrl unset, so
			// the default avatar is drawn.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				header.setTitle(account.user.userName);
				header.avatarUrl = account.user.avatarUrl;
			}
			else {
				header.setTitle(getString(R.string.account));
			}
		        

			return header;
		}
		
		@Override
		protected void initCard() {
			setUseEmptyView(false);
		}
		
		@Override
		protected List<CardWithList.ListObject> initChildren() {
			items = new ArrayList<CardWithList.ListObject>();

			// Signed out gives Sign in, then optionally Sign up. Signed in gives optional Messages
			// and Conversations, then Profile and Sign out.
			if (!account.isSignedIn())
			{
				AccountCardItem signIn = new AccountCardItem(this);
				signIn.title = getString(R.string.sign_in);
				signIn.action = "SIGNIN";
				signIn.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signIn);
			}

			// The flag is a string and only an exact "1" enables sign-up. A missing config hides
			// the item.
			if (!account.isSignedIn() && account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1"))
			{
				AccountCardItem signUp = new AccountCardItem(this);
				signUp.title = getString(R.string.sign_up);
				signUp.action = "SIGNUP";
				signUp.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signUp);
			}
	
			if (account.isSignedIn() && account.canPrivateMessage()) {
				AccountCardItem message = new AccountCardItem(this);
				message.title = getString(R.string.messages);
				message.action = "MESSAGE";
				message.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(message);
			}
	
			if (account.isSignedIn() && account.canConversation()) {
				AccountCardItem conversation = new AccountCardItem(this);
				conversation.title = getString(R.string.conversations);
				conversation.action = "CONVERSATION";
				conversation.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(conversation);
			}
	
			if (account.isSignedIn()) {
				AccountCardItem profile = new AccountCardItem(this);
				profile.title = getString(R.string.profile);
				profile.action = "PROFILE";
				profile.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(profile);
			}
	
			if (account.isSignedIn()) {
				AccountCardItem signOut = new AccountCardItem(this);
				signOut.title = getString(R.string.sign_out);
				signOut.action = "SIGNOUT";
				signOut.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signOut);
			}	
	
			return items;
		}
		
		@Override
		public View setupChildView(CardWithList.ListObject object, View convertView) {
			TextView labelView = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueView = (TextView) convertView.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
			AccountCardItem item = (AccountCardItem) object;
			labelView.setText(item.title);
			// No item here sets value, so the value view gets null text and shows empty.
			valueView.setText(item.value);
			iconView.setImageResource(item.iconRes);
			// Alpha 200 of 255 is about 78% opacity over RGB (60, 178, 239).
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}
		
		@Override
		public int getChildLayoutId() {
			if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			}
			return R.layout.forum_account_cardwithlist_item_light;
		}
		
		public final class AccountCardHeader extends CardHeader {
			public String avatarUrl;

			public AccountCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) 
			{
				if (view == null) return;
				SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);						
				if (ico != null) {
					try
		            {
		            	// With no avatar URL, the bundled default avatar matching the theme is
		            	// shown.
		            	if (TextUtils.isEmpty(avatarUrl)) {
		            		if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
		            			ImageRequest imageRequest = ImageRequestBuilder
			            		        .newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark))
			            		        .build();
		            			PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
		            			        .setImageRequest(imageRequest);
		            			controllerBuilder.setAutoPlayAnimations(false);
		            			// Passing the old controller lets Fresco reuse it instead of
		            			// building a new one for each bind.
		            			ico.setController(controllerBuilder
		            			        .setOldController(ico.getController())
		            			        .build());
		            		}
		            		else {
		            			ImageRequest imageRequest = ImageRequestBuilder
			            		        .newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light))
			            		        .build();
		            			PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
		            			        .setImageRequest(imageRequest);
		            			controllerBuilder.setAutoPlayAnimations(false);
		            			ico.setController(controllerBuilder
		            			        .setOldController(ico.getController())
		            			        .build());
		            		}
	            		}
		            	else
		            	{		            		
	                		ImageRequest imageRequest = ImageRequestBuilder
	                		        .newBuilderWithSource(Uri.parse(avatarUrl))
	                		        .build();
	                		
	                		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                			        .setImageRequest(imageRequest);
	                		controllerBuilder.setAutoPlayAnimations(false);
	                		ico.setController(controllerBuilder
                			        .setOldController(ico.getController())
                			        .build());
		            	}						
		            }
		            catch (Exception ex)
		            {
		                ErrorLogger.log(ex);
		            }
				}

				// Title
				TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
				if (titleView != null) {
					titleView.setText(mTitle);
					if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
						titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}
		
		/**
		 * Clicks dispatch on action. Every item needs a non-null action, or equals() throws.
		 */
		public final class AccountCardItem extends CardWithList.DefaultListObject {
			public int iconRes;
			public String title;
			public String action;
			public String value;

			public AccountCardItem(Card parentCard) {
				super(parentCard);

				// Create a ClickListener for the list item
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
			        @Override
			        public void onItemClick(CardWithList.ListObject card)
			        {
			        	AccountCardItem item = (AccountCardItem) card;
			            if (item.action.equals("MESSAGE")) {			            	
			            	Intent intent = new Intent(appContext, ForumMessageActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				    		appContext.startActivity(intent);
			            	return;
			            }
			            else if (item.action.equals("CONVERSATION")) {			            	
			            	Intent intent = new Intent(appContext, ForumConversationActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				    		appContext.startActivity(intent);
			            	return;
			            }
			            else if (item.action.equals("SETTINGS")) {			            	
			            	Intent intent = new Intent(appContext, ForumSettingsActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				    		appContext.startActivity(intent);
			            	return;
			            }
			            else if (item.action.equals("PEOPLE")) {			            	
			            	Intent intent = new Intent(appContext, ForumPeopleActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				    		appContext.startActivity(intent);
			            	return;
			            }
			            else if (item.action.equals("PROFILE")) {
			            	// Sign-in is checked again at click time because the state can change
			            	// after the card was built.
			            	if (account.isSignedIn())
		            		{
			            		Intent intent = new Intent(appContext, ForumProfileActivity.class);
			            		intent.putExtra("ARG_MODULE_ID", moduleId);				            
			            		intent.putExtra("ARG_USER_NAME", account.user.userName);
					            intent.putExtra("ARG_USER_ID", account.user.userId);
					    		appContext.startActivity(intent);
		            		}
			            }
			            else if (item.action.equals("SIGNIN")) {			            	
			            	Intent intent = new Intent(appContext, ForumSignInActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				            // Started from the host activity, so the result with request code 3 is
				            // delivered to the activity's onActivityResult, not this fragment's.
				            getActivity().startActivityForResult(intent, 3);
			            	return;
			            }
			            else if (item.action.equals("SIGNUP")) {			            	
			            	Intent intent = new Intent(appContext, ForumSignUpActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				            getActivity().startActivityForResult(intent, 7);
			            	return;
			            }
			            else if (item.action.equals("SIGNOUT")) {
			            	new AlertDialog.Builder(getActivity())
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setMessage(getString(R.string.sign_out_prompt))
						    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	// The in-memory user and the saved credentials are cleared at
						        	// once. The server-side sign-out runs later in ClearCacheTask.
						        	account.user = null;		
						        	appContext.credentialStore.setUserName(account, null);
									appContext.credentialStore.setPassword(account, null);
									// The refresh that follows does not wait for this task. It
									// casts the host to MainActivity, so this path requires that
									// host.
									ClearCacheTask clearTask = new ClearCacheTask();
									clearTask.execute();
									((MainActivity)getActivity()).refresh();
						        }
						     })
						    .setNegativeButton(getString(R.string.no), null)
						    .show();
			            }
			        }
			    });
			}			

		}
	}
	
	public final class ForumCard extends CardWithList {
		
		private List<CardWithList.ListObject> items;

		public ForumCard(Context context) {
			super(context);
		}
				
		@Override
		protected CardHeader initCardHeader() {
			// avatarUrl is never set for this header, so its icon is hidden.
			ForumCardHeader header = new ForumCardHeader(getContext());
			header.setTitle(getString(R.string.forum));	        

			return header;
		}
		
		@Override
		protected void initCard() {
			setUseEmptyView(false);
		}
		
		@Override
		protected List<CardWithList.ListObject> initChildren() {
			items = new ArrayList<CardWithList.ListObject>();

			// Member list needs the forum config, must not be disabled, and is open to guests only when the config allows it
			if (account.config != null && !account.isMemberListDisabled()
					&& ((account.config.guestMemberList != null && account.config.guestMemberList.equals("1")) || account.isSignedIn()))
			{
				ForumCardItem people = new ForumCardItem(this);
				people.title = getString(R.string.people);
				people.action = "PEOPLE";
				people.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(people);
			}

			// Statistics is always listed, for guests too.
			ForumCardItem statistics = new ForumCardItem(this);
			statistics.title = getString(R.string.statistics);
			statistics.action = "STATISTICS";
			statistics.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(statistics);
	
			return items;
		}
		
		@Override
		public View setupChildView(CardWithList.ListObject object, View convertView) {
			TextView labelView = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueView = (TextView) convertView.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
			ForumCardItem item = (ForumCardItem) object;
			labelView.setText(item.title);
			valueView.setText(item.value);
			iconView.setImageResource(item.iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}
		
		@Override
		public int getChildLayoutId() {
			if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			}
			return R.layout.forum_account_cardwithlist_item_light;
		}
		
		public final class ForumCardHeader extends CardHeader {
			public String avatarUrl;

			public ForumCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) 
			{
				if (view == null) return;
				SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);						
				if (ico != null) {
					if (TextUtils.isEmpty(avatarUrl)) {
						ico.setVisibility(View.GONE);
					}
					else {
						try
				        {
				    		ImageRequest imageRequest = ImageRequestBuilder
				    		        .newBuilderWithSource(Uri.parse(avatarUrl))
				    		        .build();
				    		
				    		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
			    			        .setImageRequest(imageRequest);
				    		controllerBuilder.setAutoPlayAnimations(false);
				    		ico.setController(controllerBuilder
			    			        .setOldController(ico.getController())
			    			        .build());
				        }
				        catch (Exception ex)
				        {
				            ErrorLogger.log(ex);
				        }
					}					
				}

				// Title
				TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
				if (titleView != null) {
					titleView.setText(mTitle);
					if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
						titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}
		
		public final class ForumCardItem extends CardWithList.DefaultListObject {
			public int iconRes;
			public String title;
			public String action;
			public String value;

			public ForumCardItem(Card parentCard) {
				super(parentCard);

				// Create a ClickListener for the list item
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
			        @Override
			        public void onItemClick(CardWithList.ListObject card)
			        {
			        	ForumCardItem item = (ForumCardItem) card;
			            // Only STATISTICS and PEOPLE are handled. Any other action does nothing.
			            if (item.action.equals("STATISTICS")) {			            	
			            	Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				    		appContext.startActivity(intent);
			            	return;
			            }
			            else if (item.action.equals("PEOPLE")) {			            	
			            	Intent intent = new Intent(appContext, ForumPeopleActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				    		appContext.startActivity(intent);
			            	return;
			            }
			        }
			    });
			}			

		}
	}
	
	//
	// ClearCacheTask
	//
	private final class ClearCacheTask extends AsyncLoadTask {
		private boolean succeeded;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground() {

			// Session cookies and token are dropped whatever signOut returns, so the next request
			// starts a fresh session.
			succeeded = appContext.forumDataStore.signOut(moduleId);
			ForumDataStore dataStore = appContext.forumDataStore;
			dataStore.sessionCookies = null;
			dataStore.sessionToken = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!isAdded()) {
		            return;
		        }
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}

		}
		
		@Override
		protected void onCancelled() {
			
		}
	}
}
