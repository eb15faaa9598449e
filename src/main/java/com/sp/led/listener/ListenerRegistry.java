/*
 * Singleton hub that forwards connection and check events to registered StateListener objects.
 * Listeners are identified by getKey(), not by object identity. Each notify method calls the
 * matching callback on every listener in registration order. Each call is wrapped in try/catch, so
 * an exception from one listener is printed and the rest are still called.
 */
package com.sp.led.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sp.led.device.DeviceInfo;
import com.sp.led.utils.StringUtils;

public class ListenerRegistry {
    private static volatile ListenerRegistry instance;
    /**
     * Static, so the list is shared across the whole process. It can also be emptied through the
     * static clearListeners() without getting the instance.
     */
    private static List<StateListener> listeners = new ArrayList<>(5);

    private ListenerRegistry() {
    }
    public static void clearListeners() {
        listeners.clear();
    }
    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions are caught per listener, so a throwing listener does not stop the later ones from
     * being notified.
     */
    public void notifyCheckFailed() {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onCheckFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyCheckSuccess(DeviceInfo device) {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onCheckSuccess(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyChecking() {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onChecking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyConnectFailed() {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onConnectFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyConnectSuccess(DeviceInfo status) {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onConnectSuccess(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyDeviceDisconnected(DeviceInfo device) {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onDeviceDisconnected(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyConnecting() {
        if (!listeners.isEmpty()) {
            for (StateListener listener : listeners) {
                try {
                    listener.onConnecting();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Listeners with a null or empty key are ignored. If the key is already registered, the new
     * listener is dropped and the earlier one stays.
     */
    public void addListener(StateListener listener) {
        if (listener != null && StringUtils.isNotEmpty(listener.getKey())) {
            boolean exist = false;
            if (!listeners.isEmpty()) {
                for (StateListener stateListener : listeners) {
                    if (listener.getKey().equals(stateListener.getKey())) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes every registered listener whose key matches, whether or not it is the same object as
     * the one passed. The iterator's remove is used so the list can be changed while it is being
     * walked.
     */
    public void removeListener(StateListener listener) {
        if (listener != null && StringUtils.isNotEmpty(listener.getKey())) {
            if (!listeners.isEmpty()) {
                Iterator<StateListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    StateListener stateListener = iterator.next();
                    if (listener.getKey().equals(stateListener.getKey())) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
