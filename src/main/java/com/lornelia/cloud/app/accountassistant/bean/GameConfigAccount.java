package com.lornelia.cloud.app.accountassistant.bean;

import java.util.List;

/**
 * A game whose accounts the account assistant can keep, with its regions
 * (region -> large_area -> small_area).
 */
public class GameConfigAccount {

    private int game_code;
    private String game_name;
    private List<RegionBean> region;

    public int getGame_code() {
        return game_code;
    }

    public String getGame_name() {
        return game_name;
    }

    public List<RegionBean> getRegion() {
        return region;
    }
    /**
     * What regions, large areas and servers have in common: id and name.
     */
    public static class RegionBaseBean {

        private int id;
        private String region_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRegion_name() {
            return region_name;
        }
    }
    /**
     * A region of a game with its large areas.
     */
    public static class RegionBean extends RegionBaseBean {

        private List<LargeAreaBean> large_area;

        public List<LargeAreaBean> getLarge_area() {
            return large_area;
        }
        /**
         * A large area of a region with its servers.
         */
        public static class LargeAreaBean extends RegionBaseBean {

            private List<SmallAreaBean> small_area;

            public List<SmallAreaBean> getSmall_area() {
                return small_area;
            }
            /**
             * A server of a large area.
             */
            public static class SmallAreaBean extends RegionBaseBean {
            }
        }
    }
}
