/*
 * Holds a latitude and longitude with an optional place name.
 */
package `fun`.harshit.studynews.data

class GeoPoint(val lat: Double, val lon: Double, val place: String?)
