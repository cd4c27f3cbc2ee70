/*
 * Declares nothing, so any JSON parsed into it is ignored.
 */
package com.renriren.masyarakat.entity.content;

public class JenisLaporanContent {
}
