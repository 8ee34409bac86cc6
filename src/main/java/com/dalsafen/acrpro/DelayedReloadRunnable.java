package com.dalsafen.acrpro;

class DelayedReloadRunnable implements Runnable {
    final FileListFragment2 fragment;

    DelayedReloadRunnable(final FileListFragment2 fileListFragment2) {
        this.fragment = fileListFragment2;
    }

    @Override
    public void run() {
        final FileListLoadTask task = new FileListLoadTask(this.fragment, this.fragment.getActivity());
        // The empty argument lets the task reuse AppConstants.blockList when it is non-empty.
        task.execute(new String[]{""});
    }
}

/*Class End*/
