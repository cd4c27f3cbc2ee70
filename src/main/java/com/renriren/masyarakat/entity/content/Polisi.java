/*
 * An empty class, so Gson parsing into it keeps nothing.
 */
package com.renriren.masyarakat.entity.content;

public class Polisi {
}
