package com.tormeren.floating.newlayout;

class FirstItemClickTask implements Runnable{

    final TabClickListener host;

    FirstItemClickTask(TabClickListener host){this.host = host;}

    @Override
    public void run() {
        host.owner.firstList.performItemClick(host.owner.firstList.getAdapter().getView(0, null, null), 0, host.owner.firstList.getItemIdAtPosition(0));
    }
}
