/*
 * Describes one network check: a type, a name and description, service options and a section
 * value. The type selects the CheckService class and the scheme. A Service2 is built from a
 * database row, a Parcel or a Builder. The Builder starts from the type's default options or
 * copies an existing service, and build drops option keys that are not ServiceOption names.
 * toContentValues and writeToParcel both carry the options in their semicolon-separated string
 * form.
 */
package ua.cv.westward.nt2.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.services.CheckService;
import ua.cv.westward.nt2.services.FtpCheck;
import ua.cv.westward.nt2.services.HttpCheckService;
import ua.cv.westward.nt2.services.PingCheckService;
import ua.cv.westward.nt2.services.TcpCheck;
import ua.cv.westward.nt2.services.TcpCheckService;
import ua.cv.westward.nt2.storage.query.ServiceRow;

public final class Service2 implements Parcelable {
    /**
     * This is the only non-final field. It holds the stored identifier and is "-1" for a service
     * made from a new Builder.
     */
    public String key;
    public final ServiceType type;
    public final String name;
    public final String description;
    public final ServiceOptions options;
    public final SectionType section;

    public final static Creator<Service2> CREATOR = new Creator<Service2>() {
        public Service2 createFromParcel(final Parcel in) {
            return new Service2(in);
        }

        public Service2[] newArray(final int size) {
            return new Service2[size];
        }
    };


    /**
     * Each type pairs the CheckService class that runs it with a description string resource, its
     * default options text and a scheme string.
     */
    public enum ServiceType {
        GenericTCP(
                TcpCheck.class,
                R.string.service_generic_desc,
                "Default=false;ConnectionTimeout=5000;Port=80",
                "http"
        ),
        Ping(
                PingCheckService.class,
                R.string.service_ping_desc,
                "Default=false;PingPackets=3;PingTimeout=5",
                "ping"
        ),
        HTTP(
                HttpCheckService.class,
                R.string.service_http_desc,
                "Default=true;ConnectionTimeout=5000;AllowRedirects=true;Port=80",
                "http"
        ),
        HTTPS(
                HttpCheckService.class,
                R.string.service_https_desc,
                "Default=false;ConnectionTimeout=5000;AllowRedirects=true;Port=443;TrustAll=true",
                "https"
        ),
        FTP(
                FtpCheck.class,
                R.string.service_ftp_desc,
                "Default=false;ConnectionTimeout=5000;Port=21",
                "ftp"
        ),
        SMTP(
                TcpCheckService.class,
                R.string.service_smtp_desc,
                "Default=false;ConnectionTimeout=5000;Port=25",
                "smtp"
        ),
        ;
        public final Class<? extends CheckService> serviceClass;
        public final int descriptionRes;
        /**
         * Parsed by Builder into ServiceOptions. Every key in these strings names a ServiceOption
         * constant, so build drops none of them.
         */
        final String defaultOptions;
        public final String scheme;

        ServiceType(
                Class<? extends CheckService> cls,
                int descriptionRes,
                String defaultOptions,
                String scheme
        ) {
            this.serviceClass = cls;
            this.descriptionRes = descriptionRes;
            this.defaultOptions = defaultOptions;
            this.scheme = scheme;
        }
    } //  End of ServiceType


    public final static class Builder {
        String key;
        ServiceType type;
        public String name;
        public String description;
        public ServiceOptions options;
        public SectionType section;

        /**
         * Starts with key "-1", the type's enum name as the name, and an empty description.
         * Options are parsed from the type's defaults; for example, HTTP gives Default=true,
         * ConnectionTimeout=5000, AllowRedirects=true and Port=80.
         */
        public Builder(ServiceType type) {
            this.key = "-1";
            this.type = type;
            this.name = type.name();
            this.description = "";
            this.options = new ServiceOptions(type.defaultOptions);
            this.section = SectionType._BASE;
        }

        /**
         * Copies the options by serializing and reparsing them, so edits on the builder leave the
         * source service unchanged.
         */
        public Builder(final Service2 service) {
            this.key = service.key;
            this.type = service.type;
            this.name = service.name;
            this.description = service.description;
            this.options = new ServiceOptions(service.options.toString());
            this.section = service.section;
        }

        public final Service2 build() {
            // Rejects a blank name (null, empty or whitespace) before the options are filtered.
            if (org.apache.commons.lang3.StringUtils.isBlank(name)) {
                throw new IllegalArgumentException("Service name must be not empty");
            }
            // drop keys that are not known service options
            for (Map.Entry e: options.getEntries()) {
                // getEntries returns an array copy, so removing keys inside this loop does not
                // disturb iteration.
                String key = (String) e.getKey();
                try {
                    // valueOf needs an exact, case-sensitive constant name, so "Port=80;port=1"
                    // keeps only Port.
                    ServiceOption.valueOf(key);
                }
                catch (IllegalArgumentException exx) {
                    options.remove(key);
                }
            }

            return new Service2(this);
        }
    } // End of Service2.Builder



    /**
     * Takes its fields from a stored row. A class name that matches no ServiceType, including
     * null, falls back to GenericTCP instead of failing.
     */
    public Service2(ServiceRow row) {
        key = row.getServiceId();
        name = row.getServiceName();
        description = row.getServiceDesc();
        options = row.getServiceOptions();
        section = row.getServiceSection();
        ServiceType cls;
        try {
            cls = ServiceType.valueOf(row.getServiceCls());
        }
        catch (Exception e) {
            cls = ServiceType.GenericTCP;
        }
        type = cls;
    }

    private Service2(final Builder builder) {
        key = builder.key;
        type = builder.type;
        name = builder.name;
        description = builder.description;
        options = builder.options;
        section = builder.section;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Unlike the row constructor, an
     * unknown type name throws here.
     */
    private Service2(final Parcel in) {
        key = in.readString();
        type = ServiceType.valueOf(in.readString());
        name = in.readString();
        description = in.readString();
        options = new ServiceOptions(in.readString());
        section = SectionType.parse(in.readString());
    }


    /**
     * The type name goes in the "cls" column and the options text in "options". The key is not
     * written.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("cls", type.name());
        values.put("name", name);
        values.put("desc", description);
        values.put("options", options.toString());
        values.put("section", section.name());
        return values;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(key);
        out.writeString(type.name());
        out.writeString(name);
        out.writeString(description);
        out.writeString(options.toString());
        out.writeString(section.name());
    }

    @Override
    public final String toString() {
        return name;
    }
}
