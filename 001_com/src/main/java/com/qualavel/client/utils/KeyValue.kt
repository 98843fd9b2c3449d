/*
 * Chains HashMap puts by returning itself; asHashMap returns the same underlying map, not a copy.
 */
package com.qualavel.client.utils

class KeyValue<K, V> {
    var mMap: HashMap<K, V> = HashMap<K,V>()

    fun put(key: K, value: V): KeyValue<K, V> {
        mMap.put(key, value)
        return this
    }

    fun asHashMap(): HashMap<K, V> {
        return mMap
    }
}
