package com.renriren.masyarakat.activity.SKCK;

/**
 * The office chosen for a SIM application: the SKCK detail screen, with what the intent carries.
 */
public class SIMDetailActivity extends SKCKDetailActivity {
}
