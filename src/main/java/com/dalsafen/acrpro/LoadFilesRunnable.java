package com.dalsafen.acrpro;

/**
 * Posted with a delay to start the first background load of the fragment's list.
 */
class LoadFilesRunnable implements Runnable
{
    final AudioFilesFragment fragment;

    LoadFilesRunnable(AudioFilesFragment instance)
    {
        this.fragment = instance;
    }

    @Override
    public void run()
    {
        LoadFilesTask task = new LoadFilesTask(fragment, fragment.getActivity());
        task.execute("");
    }
}
