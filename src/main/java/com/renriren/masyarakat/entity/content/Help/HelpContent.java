/*
 * No fields are declared, so Gson parsing into it retains nothing.
 */
package com.renriren.masyarakat.entity.content.Help;

public class HelpContent {
}
