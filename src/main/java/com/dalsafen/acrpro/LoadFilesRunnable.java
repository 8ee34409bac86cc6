/*
 * Posted with a delay when the tab first becomes visible. When run, it starts a LoadFilesTask with
 * the fragment and the activity attached at that moment.
 */
package com.dalsafen.acrpro;

class LoadFilesRunnable implements Runnable
{
    final AudioFilesFragment fragment;

    LoadFilesRunnable(AudioFilesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        LoadFilesTask task = new LoadFilesTask(fragment, fragment.getActivity());
        task.execute("");
    }
}
