package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abdalrowf.news2.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.Forum;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import forumserver.ForumServer;

/**
 * The real application with its forum pointed at the forum server stand-in on a free port, and
 * the loads run when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {
    /**
     * Paused: AsyncTasks queue here and run only when runAll is called.
     */
    protected final PausedExecutorService executor = new PausedExecutorService();
    protected ApplicationContext appContext;
    protected Forum forum;
    protected HttpServer server;

    @Before
    public void setUpForum() {
        // Before any activity starts, so no load runs on the real executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        appContext = (ApplicationContext) RuntimeEnvironment.getApplication();
        // The store caches this Forum, so setting its url later redirects every request.
        forum = appContext.forumDataStore.getForum(1);
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) returns at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Serves the shipped forum data with the given key, value pairs changed. */
    protected void startServer(String... changes) throws IOException {
        Properties data = new Properties();
        try (FileReader reader = new FileReader("stubs/forum-server/forum.properties")) {
            data.load(reader);
        }
        // Changes come as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < changes.length; i += 2) {
            data.setProperty(changes[i], changes[i + 1]);
        }
        // A temp copy, so the shipped data file stays unchanged.
        File file = File.createTempFile("forum", ".properties");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            data.store(writer, null);
        }
        // Port 0 picks a free port. The URL ends in "/" because the store appends paths directly.
        server = ForumServer.start(0, file.toPath());
        forum.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected void saveCredentials(String userName, String password) {
        appContext.credentialStore.setUserName(forum, userName);
        appContext.credentialStore.setPassword(forum, password);
    }

    /** Runs the queued loads and what they post, until nothing is left. */
    protected void load() {
        // Idle first so posted results run, then repeat while tasks ran, since a result can queue
        // another load.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** The labels of a card's rows. */
    protected static List<String> rows(View card) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < ((ViewGroup) card).getChildCount(); i++) {
            TextView label = ((ViewGroup) card).getChildAt(i).findViewById(R.id.row_label);
            // Children without a row label, such as the header, are skipped.
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    /** The row of that label; the header comes first. */
    protected static View row(View card, String label) {
        // Adds 1 for the header at child 0, assuming every other child is a labelled row. An
        // unknown label gives index -1, so the header itself is returned.
        return ((ViewGroup) card).getChildAt(1 + rows(card).indexOf(label));
    }
}
