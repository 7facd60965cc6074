package com.brivonex.ncl.server.app.requests;

/**
 * Indicates whether this request is only updating the name/duration of a cruise, or if it is also
 * changing the Cruise status (starting/ending or exporting tapes).
 */
public enum CruiseUpdates {
    START_END_CRUISE,
    EXPORT_TAPES,
    /**
     * Only name or duration changes, with no cruise status transition.
     */
    NONE
}
