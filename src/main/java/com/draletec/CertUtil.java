/*
 * Parses a PEM string as an X.509 certificate and returns one line: a status word, then the
 * subject name and the validity window. The outer catch turns any parse failure, including a null
 * argument, into "invalid: " plus the exception message, so the method never throws.
 */
package com.draletec;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads the OAID certificate (PEM) and tells whether it is valid now, with its subject and dates.
 */
public class CertUtil {

    public static String getCertInfo(String pem) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            String info = cert.getSubjectX500Principal().getName() + ", " + cert.getNotBefore() + " ~ " + cert.getNotAfter();
            try {
                cert.checkValidity();
                return "valid: " + info;
            } catch (Exception e) {
                return "expired: " + info;
            }
        } catch (Exception e) {
            return "invalid: " + e.getMessage();
        }
    }
}
