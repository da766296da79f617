package com.calnenia.preflopplus.retention.notifications;

/**
 * Package-private action that schedules one trainer's next reminder alarm when fired.
 */
interface FireableNotifications {

    void fire();
}
