/*
 * Tests the map screens with a location fix stored before each test by locate, which starts a
 * LocationClient whose listener is AppApplication.setLocation. field and markers read the map's
 * private overlay list by reflection and give each overlay's position in list order. The tests
 * check the address shown, the markers added by the location button and by taps, and how the
 * address picker behaves with and without a stored fix.
 */
package com.brivano.zuche.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The map stand-in keeps its markers and listeners in private fields: they are read here by reflection. */
public class MapTest extends AppTestBase {

	/**
	 * getDeclaredField only sees fields declared on the object's own class; a field inherited from
	 * a superclass throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Positions come back in the list's order, so index 0 is the first overlay added; an empty
	 * overlay list gives an empty array.
	 */
	static LatLng[] markers(BaiduMap map) throws Exception {
		List<?> overlays = (List<?>) field(map, "overlays");
		LatLng[] at = new LatLng[overlays.size()];
		for (int i = 0; i < at.length; i++) {
			at[i] = (LatLng) field(overlays.get(i), "position");
		}
		return at;
	}

	@Before
	public void locate() {
		LocationClient client = new LocationClient(AppApplication.getInstance());
		client.registerLocationListener(AppApplication.getInstance()::setLocation);
		client.start();
		// Idling runs the posted location callback, so AppApplication holds the fix before any
		// screen is built.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapShowsThePositionAndTheTappedEndPointWithItsAddress() throws Exception {
		ActivityMap screen = Robolectric.buildActivity(ActivityMap.class).setup().get();
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		assertEquals("贵州省贵阳市云岩区中华北路", text(screen, R.id.address));
		screen.findViewById(R.id.map_my_location).performClick();
		// After the location button the first marker is the fix, at latitude 26.647 within 1e-9.
		assertEquals(26.647, markers(map)[0].latitude, 1e-9);

		BaiduMap.OnMapClickListener tap = (BaiduMap.OnMapClickListener) field(map, "onMapClickListener");
		// Two taps leave two markers in all, the second at the last tap's 26.7; the address line
		// shows the city and the tapped point to five decimals.
		tap.onMapClick(new LatLng(26.5, 106.5));
		tap.onMapClick(new LatLng(26.7, 106.7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, markers(map).length);
		assertEquals(26.7, markers(map)[1].latitude, 1e-9);
		assertEquals("贵阳市 (26.70000, 106.70000)", text(screen, R.id.address));
	}

	@Test
	public void aHelperBuiltOnAScreenShowsTheAddressOfTheFix() {
		AdressPickActivty screen = Robolectric.buildActivity(AdressPickActivty.class).setup().get();
		View view = LayoutInflater.from(screen).inflate(R.layout.map, null);
		// The helper is built only for its effect on the inflated view; after idling, that view
		// shows the fix's address.
		new MapHelper(screen, view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("贵州省贵阳市云岩区中华北路", text(view, R.id.address));
	}

	@Test
	public void addressPickerMarksTheCurrentPositionOnceItIsKnown() throws Exception {
		// With the stored location cleared, the picker adds no marker; locate then stores the fix
		// again, so a new picker adds exactly one marker at it and toasts its latitude and
		// longitude.
		AppApplication.getInstance().setLocation(null);
		AdressPickActivty unlocated = Robolectric.buildActivity(AdressPickActivty.class).setup().get();
		assertEquals(0, markers(((MapView) unlocated.findViewById(R.id.bmapView)).getMap()).length);
		locate();
		AdressPickActivty screen = Robolectric.buildActivity(AdressPickActivty.class).setup().get();
		LatLng[] at = markers(((MapView) screen.findViewById(R.id.bmapView)).getMap());
		assertEquals(1, at.length);
		assertEquals(106.630, at[0].longitude, 1e-9);
		assertEquals("26.647 106.63", ShadowToast.getTextOfLatestToast());
	}
}
