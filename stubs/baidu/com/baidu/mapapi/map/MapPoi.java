// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

/** A point of interest on the base map; the stand-in draws none, so none is ever clicked. */
public class MapPoi {
}
