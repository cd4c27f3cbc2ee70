package com.renriren.masyarakat.entity.request.Help;

import com.renriren.masyarakat.entity.request.JSONBiasaRequest;

/** The help server's plain answer: response and message. */
public class HelpRequest extends JSONBiasaRequest {
}
