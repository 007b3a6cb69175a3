package com.tormeren.floating.newlayout;

class SecondItemClickTask implements Runnable{

    final TabClickListener host;

    SecondItemClickTask(TabClickListener host){this.host = host;}

    @Override
    public void run() {
        host.owner.secondList.performItemClick(host.owner.secondList.getAdapter().getView(0, null, null), 0, host.owner.secondList.getItemIdAtPosition(0));
    }
}
