package com.dalsafen.acrpro;

class DelayedReloadRunnable implements Runnable {
    final CallLogFragment fragment;

    DelayedReloadRunnable(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final CallLogLoadTask task = new CallLogLoadTask(this.fragment, this.fragment.getActivity());
        // The empty argument lets the task reuse AppConstants.cachedCallLog when it is non-empty.
        task.execute(new String[]{""});
    }
}

/*Class End*/
