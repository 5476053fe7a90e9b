/*
 * Launcher activity. On a fresh start it makes FinishedFragment (built with false) the whole
 * content. While started, it listens on the default EventBus, so a posted WebsiteEvent opens its
 * address in whichever app handles ACTION_VIEW. Registration follows onStart and onStop, so events
 * posted while it is stopped never reach it.
 */
package com.mimelia.appvddownloadall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mimelia.appvddownloadall.fragment.FinishedFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.WebsiteEvent;

/**
 * The launcher: shows the finished downloads, and opens the page of a WebsiteEvent.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when there is no saved state: after a recreation the fragment manager restores the
        // existing fragment, and a second replace would throw that restored instance away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FinishedFragment.newInstance(false))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onWebsiteEvent(WebsiteEvent event) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl())));
    }
}
