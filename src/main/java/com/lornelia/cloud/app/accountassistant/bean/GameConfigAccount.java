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

    public void setGame_code(int game_code) {
        this.game_code = game_code;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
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

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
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

        public void setLarge_area(List<LargeAreaBean> large_area) {
            this.large_area = large_area;
        }
        /**
         * A large area of a region with its servers.
         */
        public static class LargeAreaBean extends RegionBaseBean {

            private List<SmallAreaBean> small_area;

            public List<SmallAreaBean> getSmall_area() {
                return small_area;
            }

            public void setSmall_area(List<SmallAreaBean> small_area) {
                this.small_area = small_area;
            }
            /**
             * A server of a large area.
             */
            public static class SmallAreaBean extends RegionBaseBean {
            }
        }
    }
}
