package com.prilelin.manlyphotoeditor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilelin.manlyphotoeditor.view.IntroVideoFragment;

import java.util.List;

/**
 * Pages of the main screen's intro pager. Only the current page's video plays: resume and the end
 * of a store-panel scroll start it, pause and the start of a scroll stop every video.
 */
public class ScrollAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private int currentPosition;

    public ScrollAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void resume() {
        if (currentPosition < fragments.size()) {
            Fragment fragment = fragments.get(currentPosition);
            if (fragment instanceof IntroVideoFragment && fragment.getView() != null) {
                ((IntroVideoFragment) fragment).scheduleVideoStart();
            }
        }
    }

    public void pause() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof IntroVideoFragment && fragment.getView() != null) {
                ((IntroVideoFragment) fragment).stopVideo();
            }
        }
    }

    public void onScrollStart() {
        pause();
    }

    public void onScrollEnd() {
        resume();
    }
}
