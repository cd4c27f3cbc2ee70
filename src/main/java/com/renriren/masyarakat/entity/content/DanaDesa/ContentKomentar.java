/*
 * Has no fields, so Gson parsing into it discards every key.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

public class ContentKomentar {

}
