/*
 * IOException raised when the SMTP server closes the connection or sends a 421 reply.
 */
package org.a.a.b.c;

import java.io.IOException;

public final class d extends IOException
{

    public d()
    {
        super();
    }

    public d(String message)
    {
        super(message);
    }
}
