/*
 * Passes the activity's lifecycle calls on to every registered ILifeCycle listener, one at a time
 * in registration order. A single shared instance holds the listener list and the activity.
 * setActivity should run before listeners register, because addListener calls onCreate right away
 * with the activity held at that moment. Each dispatch passes that stored activity rather than
 * taking one as an argument.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifeCycleProxy {
    private static LifeCycleProxy _instance = null;
    /**
     * Kept in registration order; addListener keeps a listener from being added twice.
     */
    protected List<ILifeCycle> _listens = new ArrayList<>();
    protected Activity _activity;

    public static LifeCycleProxy getInstance() {
        if (_instance == null) {
            _instance = new LifeCycleProxy();
        }

        return _instance;
    }

    /**
     * GameSDK.onCreate calls this before creating any wrapper, so their immediate onCreate calls
     * get this activity.
     */
    public void setActivity(Activity activity) {
        _activity  = activity;
    }

    /**
     * Listeners already got onCreate from addListener, so this sends them a second one, which
     * makes GoogleAPI rebuild its client.
     */
    public void dispatchCreate() {
        // A listener must not add or remove listeners while a dispatch runs, or the iterator
        // throws ConcurrentModificationException.
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onCreate(_activity);
        }
    }

    public void dispatchStart() {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onStart(_activity);
        }
    }
    public void dispatchRestart() {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onRestart(_activity);
        }
    }
    public void dispatchPause() {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onPause(_activity);
        }
    }

    public void dispatchResume() {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onResume(_activity);
        }
    }

    public void dispatchStop() {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onStop(_activity);
        }
    }

    public void dispatchDestroy() {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onDestroy(_activity);
        }
    }

    public void dispatchNewIntent(Intent intent) {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onNewIntent(_activity,intent);
        }
    }

    /**
     * Each listener gets every result and must filter by request code itself.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        for(Iterator<ILifeCycle> iter = _listens.iterator(); iter.hasNext();) {
            ILifeCycle cycle = iter.next();
            cycle.onActivityResult(_activity,requestCode,resultCode,intent);
        }
    }


    public void removeListener(ILifeCycle cycle) {
        if (this.hasListener(cycle)) {
            this._listens.remove(cycle);
        }
    }

    public void addListener(ILifeCycle cycle) {
        if (!this.hasListener(cycle)) {
            this._listens.add(cycle);
            // Registration itself triggers onCreate, with null if setActivity has not run yet.
            cycle.onCreate(_activity);
        }
    }

    public boolean hasListener(ILifeCycle cycle) {
        // indexOf compares with equals, so duplicates are judged by equals.
        return this._listens.indexOf(cycle) >= 0;
    }


}
