// Stand-in for the Zendesk SDK's AnonymousIdentity: an email and a name.
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {
    private final String email, name;

    private AnonymousIdentity(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AnonymousIdentity(" + email + ", " + name + ")";
    }

    public static class Builder {
        private String email, name;

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(email, name);
        }
    }
}
