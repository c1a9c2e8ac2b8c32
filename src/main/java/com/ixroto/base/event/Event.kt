package com.ixroto.base.event

/** Events of the app's event bus (App.eventBus). */
sealed class Event {
    /** The host's answer to a tab fragment: 0 start multi-select, 1 or 13 leave it, 2 select all, 3 delete selected. */
    data class NewsAction(val action: Int) : Event()

    /** A tab fragment's news to its host: 0 edit opened, 1 edit closed, 11 something selected, 12 nothing selected. */
    data class HostAction(val action: Int) : Event()

    /** The cloud storage of device [did] changed (e.g. a trial started). */
    data class CloudStorageRefresh(val did: String) : Event()
}
