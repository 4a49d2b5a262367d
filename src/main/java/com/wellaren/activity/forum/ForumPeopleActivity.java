package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * A screen of the rest of the forum module, which this code only starts.
 */
public class ForumPeopleActivity extends Activity {
}
