/*
 * Event kinds that TrackerService logs: two purchase stages, overlay interactions and ten numbered
 * custom events.
 */
package ae.belvetix.dentaleconomicsarabia.analytics;

/**
 * The events TrackerService records.
 */
public enum TrackEventType
{
	FOLIO_PURCHASE_START,
	FOLIO_PURCHASE_COMPLETE,
	OVERLAY,
	CUSTOM_EVENT1,
	CUSTOM_EVENT2,
	CUSTOM_EVENT3,
	CUSTOM_EVENT4,
	CUSTOM_EVENT5,
	CUSTOM_EVENT6,
	CUSTOM_EVENT7,
	CUSTOM_EVENT8,
	CUSTOM_EVENT9,
	CUSTOM_EVENT10
}
