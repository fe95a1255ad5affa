// Stand-in for the AMap map SDK's Marker: a point drawn on the map, with a title, an icon and an attached object.
package com.amap.api.maps.model;

public final class Marker {

	/** What a marker asks of the map that holds it. */
	public interface Owner {
		void removeMarker(Marker marker);

		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);

		void markerMoved(Marker marker);
	}

	private final Owner owner;
	private final String id;
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private boolean flat;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private Object object;
	private boolean removed;

	public Marker(Owner owner, String id, MarkerOptions options) {
		this.owner = owner;
		this.id = id;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon();
		this.flat = options.isFlat();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (!removed) {
			owner.markerMoved(this);
		}
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isFlat() {
		return flat;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	/** The point of the icon that sits on the position, as fractions of its width and height. */
	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void showInfoWindow() {
		if (!removed) {
			owner.showInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		owner.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return !removed && owner.isInfoWindowShown(this);
	}

	public void remove() {
		if (!removed) {
			owner.removeMarker(this);
			removed = true;
		}
	}

	public boolean isRemoved() {
		return removed;
	}
}
