/*
 * Holds an immutable email and message pair. It is Serializable so it can travel as an Intent
 * extra to the request service.
 */
package m.mokrzycki.prawo.screens.complaint;

import java.io.Serializable;

public class ComplaintData implements Serializable
{
    private final String email;
    private final String message;

    public ComplaintData(String email, String message)
    {
        this.email = email;
        this.message = message;
    }

    public String getEmail()
    {
        return email;
    }

    public String getMessage()
    {
        return message;
    }
}
